/*
 * Holds the uid of the user who owns a session, set once.
 */
package flipboard.service;

/**
 * The user a session belongs to.
 */
public class FlipboardManager$Session$Owner {
    /** the user's uid */
    public final String id;

    FlipboardManager$Session$Owner(String id) {
        this.id = id;
    }
}
