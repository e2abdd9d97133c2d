/*
 * Keeps one lazily created shared instance whose topicLinks map starts as null and is replaced by
 * a new empty map on every reset call.
 */
package flipboard.util;

import flipboard.objs.FeedSectionLink;

import java.util.HashMap;

public class TopicHelper {
    private static TopicHelper instance;
    public HashMap<String, FeedSectionLink> topicLinks;

    private TopicHelper() {
    }

    public static TopicHelper getInstance() {
        if (instance == null) {
            instance = new TopicHelper();
        }
        return instance;
    }

    public final void reset() {
        this.topicLinks = new HashMap<>();
    }
}
