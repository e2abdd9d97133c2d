/*
 * Holds one queued playback request in one of two shapes, chosen by constructor: a feed item with
 * its section, or a bare url with title and image. FLAudioManager stores it as pendingRequest and
 * reads feedItem first, then url, when the service binds.
 */
package flipboard.service.audio;

import flipboard.objs.FeedItem;
import flipboard.service.Section;

/**
 * A request for MediaPlayerService that waits while the service is not bound: a feed item of a
 * section, or a bare stream url. action is "play" to play it once the service is bound, or
 * "reset" to hand it to the service without playing (what a shut-down service leaves behind, so
 * the player screen can start it again).
 */
public class FLAudioManager$AudioItem {
    /**
     * Non-null only when built by the first constructor, and then url, title and imageUrl are
     * null.
     */
    public final FeedItem feedItem;
    public final Section section;
    public final String url;
    public final String title;
    public final String imageUrl;
    /**
     * Neither constructor sets artist or startReason; callers assign them afterwards, so both
     * start null.
     */
    public String artist;
    public String action;
    public String startReason;

    public FLAudioManager$AudioItem(FeedItem feedItem, Section section, String action) {
        this.feedItem = feedItem;
        this.section = section;
        this.url = null;
        this.title = null;
        this.imageUrl = null;
        this.action = action;
    }

    public FLAudioManager$AudioItem(String url, String title, String imageUrl, String action) {
        this.feedItem = null;
        this.section = null;
        this.url = url;
        this.title = title;
        this.imageUrl = imageUrl;
        this.action = action;
    }
}
