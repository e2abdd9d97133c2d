/*
 * Pairs a session's owner, built from the given uid, with its tracking key; both are fixed at
 * construction.
 */
package flipboard.service;

/**
 * Whose session the app is in: the user it belongs to and the tracking key the app reports with.
 */
public class FlipboardManager$Session {
    public final FlipboardManager$Session$Owner owner;
    public final String key;

    FlipboardManager$Session(String uid, String key) {
        this.owner = new FlipboardManager$Session$Owner(uid);
        this.key = key;
    }
}
