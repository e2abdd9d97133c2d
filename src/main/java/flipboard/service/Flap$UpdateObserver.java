/*
 * Per-section callbacks: three methods get a FeedItem from the stream, and onError gets the
 * exception that stopped the section's update.
 */
package flipboard.service;

import flipboard.objs.FeedItem;

/**
 * Receives the records of an update stream for one section (see Flap$UpdateRequest.perform):
 * onItemUpdated for the meta record that ends the section's update, onItemChanged for any other
 * meta record (more is true when loading more), onItemRemoved for a content item (abbreviated is
 * true when the item is the local copy of an abbreviated reference), and onError when the update
 * failed before the section ended.
 */
public interface Flap$UpdateObserver {
    void onItemUpdated(FeedItem item);

    void onItemChanged(FeedItem item, boolean more);

    void onItemRemoved(FeedItem item, boolean abbreviated);

    void onError(Exception e);
}
