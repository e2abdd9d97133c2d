/*
 * IO exception that carries the feed item it concerns and uses the item's text form as its
 * message.
 */
package flipboard.service;

import flipboard.objs.FeedItem;

import java.io.IOException;

public class Flap$GovernorException extends IOException {
    public final FeedItem item;

    /**
     * item must be non-null, because its toString() runs for the message before the assertion is
     * reached.
     */
    public Flap$GovernorException(FeedItem item) {
        super(item.toString());
        assert item != null;
        this.item = item;
    }
}
