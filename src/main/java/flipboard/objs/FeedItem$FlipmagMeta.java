/*
 * Holds the partner id and the AML URL of an item's flipmag rendition.
 */
package flipboard.objs;

/**
 * Details of a flipmag (magazine-style) rendition of an item.
 */
public class FeedItem$FlipmagMeta extends Base {
    public String partnerId;
    public String amlUrl;
}
