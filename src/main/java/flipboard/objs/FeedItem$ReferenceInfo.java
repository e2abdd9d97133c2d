/*
 * Plain holder of the referenced text and its section links.
 */
package flipboard.objs;

import java.util.List;

/**
 * The text and section links an item refers to.
 */
public class FeedItem$ReferenceInfo extends Base {
    public String text;
    public List<FeedSectionLink> links;
}
