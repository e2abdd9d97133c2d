/*
 * Exception for a DNS timeout; it passes a null message to its base class.
 */
package flipboard.io;

public class NetworkManager$DNSTimeoutException extends NetworkManager$BaseException {
    protected NetworkManager$DNSTimeoutException() {
        super(null);
    }
}
