/*
 * Coordinates are 0.0 when not set, which cannot be told apart from a real zero.
 */
package flipboard.objs;

/**
 * Where a feed item was posted from.
 */
public class FeedItem$Location extends Base {
    public String name;
    public String id;
    public double latitude;
    public double longitude;
    public String locationType;
}
