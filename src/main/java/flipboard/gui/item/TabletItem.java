/*
 * Contract for tablet feed views: bind a view to a section and item, then read the item back.
 */
package flipboard.gui.item;

import flipboard.objs.FeedItem;
import flipboard.service.Section;

public interface TabletItem {
    public void bind(Section section, FeedItem item);
    public FeedItem getItem();
}
