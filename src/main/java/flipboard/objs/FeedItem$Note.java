/*
 * Plain text plus the list of section links it carries.
 */
package flipboard.objs;

import java.util.List;

/**
 * The reason text shown with a feed item, with the sections it links to.
 */
public class FeedItem$Note extends Base {
    public String text;
    public List<FeedSectionLink> sectionLinks;
}
