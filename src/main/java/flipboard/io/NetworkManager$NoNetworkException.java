/*
 * Exception thrown when the network is unavailable, with a fixed message.
 */
package flipboard.io;

public class NetworkManager$NoNetworkException extends NetworkManager$BaseException {
    public NetworkManager$NoNetworkException() {
        super("network not available");
    }
}
