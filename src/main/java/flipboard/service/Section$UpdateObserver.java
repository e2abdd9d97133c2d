/*
 * Routes each callback of the update stream to the section it was made for: end records, metadata
 * records, content items and errors each go to their own Section method, which holds all the state
 * of the update.
 */
package flipboard.service;

import flipboard.objs.FeedItem;

/**
 * Feeds the records of an update stream into one section.
 */
class Section$UpdateObserver implements Flap$UpdateObserver {
    final Section section;

    Section$UpdateObserver(Section section) {
        this.section = section;
    }

    /** the metadata record that ends the section's update */
    @Override
    public final void onItemUpdated(FeedItem item) {
        section.endUpdate(item);
    }

    /** any other metadata record */
    @Override
    public final void onItemChanged(FeedItem item, boolean more) {
        section.applyMetaItem(item);
    }

    /** a content item */
    @Override
    public final void onItemRemoved(FeedItem item, boolean abbreviated) {
        section.addNewItem(item);
    }

    @Override
    public final void onError(Exception e) {
        section.updateFailed(e);
    }
}
