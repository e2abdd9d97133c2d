/*
 * An IOException subtype that carries only a message, so callers may catch it as this type or as
 * any IOException.
 */
package flipboard.io;

import java.io.IOException;

/**
 * Base of the network failures that the network layer and the Flap requests report.
 */
public class NetworkManager$BaseException extends IOException {
    public NetworkManager$BaseException(String message) {
        super(message);
    }
}
