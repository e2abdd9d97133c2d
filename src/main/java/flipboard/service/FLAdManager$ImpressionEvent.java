/*
 * Ad event kinds, each holding the name string sent with impression and query requests.
 */
package flipboard.service;

public enum FLAdManager$ImpressionEvent {
    IMPRESSION("impression"),
    SKIPPED("skipped"),
    UNPLACED("unplaced");

    public final String eventName;

    FLAdManager$ImpressionEvent(String name) {
        eventName = name;
    }
}
