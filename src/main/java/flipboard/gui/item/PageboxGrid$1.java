/*
 * Callback for pagebox.loadImages that matches loaded images to grid cells. The result map is
 * keyed by remote id, while cells are found by position. The index advances for every pagebox
 * item, including those skipped for a null item or id, which keeps it aligned with itemViews,
 * built one view per item in the same order.
 */
package flipboard.gui.item;

import android.view.View;

import flipboard.objs.FeedItem;
import flipboard.objs.RecentImage;
import flipboard.service.Flap$TypedResultObserver;
import flipboard.service.FlipboardManager;
import flipboard.util.Log;

import java.util.LinkedHashMap;

class PageboxGrid$1 implements Flap$TypedResultObserver {
    final PageboxGrid grid;

    PageboxGrid$1(PageboxGrid grid) {
        this.grid = grid;
    }

    @Override
    public final void onResult(Object result) {
        LinkedHashMap map = (LinkedHashMap) result;
        int index = 0;

        for (FeedItem currentItem : grid.pagebox.items) {
            if (currentItem != null && currentItem.remoteId != null) {
                View view = (View) this.grid.itemViews.get(index);
                RecentImage itemImage = (RecentImage) map.get(currentItem.remoteId);
                if (itemImage != null) {
                    // Setting the image is handed off to the main thread instead of being done in
                    // this callback.
                    FlipboardManager.instance.runOnMainThread(new PageboxGrid$1$1(this, view, itemImage));
                }
            }

            ++index;
        }

    }

    @Override
    public final void onError(String string) {
        // On error the pagebox logger is only looked up; no cell changes.
        Log.getLogger("pagebox");
    }
}
