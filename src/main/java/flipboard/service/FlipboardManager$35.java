/*
 * Result handler for a mark-as-read request that covers a batch of items in one section. On
 * success it drops the batch from the manager's unread set and clears the in-flight flag. If
 * unread items remain, it then calls markItemRead again for the same section with a null item.
 */
package flipboard.service;

import flipboard.json.FLObject;
import flipboard.objs.FeedItem;

import java.util.Collection;

class FlipboardManager$35 implements Flap$JSONResultObserver {
    final FlipboardManager manager;
    final Collection markAsReadItems;
    final Section section;

    FlipboardManager$35(FlipboardManager manager, Collection markAsReadItems, Section section) {
        super();
        this.manager = manager;
        this.markAsReadItems = markAsReadItems;
        this.section = section;
    }

    @Override
    public final void onResult(FLObject response) {
        for (FeedItem item : (Collection<FeedItem>) this.markAsReadItems) {
            // Items are removed from the unread set by their id, the key they were queued under.
            this.manager.unreadItems.remove(item.id);
        }

        this.manager.readRequestInFlight.set(false);
        if(this.manager.unreadItems.size() > 0) {
            this.manager.markItemRead(this.section, (FeedItem) null);
        }
    }

    @Override
    public final void onError(String errorMessage) {
        FlipboardManager.serviceLog.warn("failed to mark %d items as read", new Object[]{Integer.valueOf(this.markAsReadItems.size())});
        // On failure the flag is cleared, but the batch stays in the unread set and no new request
        // is made here.
        this.manager.readRequestInFlight.set(false);
    }
}
