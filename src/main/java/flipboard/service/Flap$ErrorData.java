/*
 * Immutable pair of an int code and a message, both set once in the constructor.
 */
package flipboard.service;

/**
 * The code and message of a failed account request, passed to observers as the message value.
 */
public class Flap$ErrorData {
    public final int code;
    public final String message;

    public Flap$ErrorData(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
