/*
 * Interface for a detail page that reports the single item it shows.
 */
package flipboard.gui.item;

import flipboard.objs.FeedItem;

/**
 * A page of the detail screen that shows one item. While the user flips, DetailActivity asks the
 * page which item it shows (to log it, count it and find its neighbours).
 */
public interface DetailView {
    FeedItem getItem();
}
