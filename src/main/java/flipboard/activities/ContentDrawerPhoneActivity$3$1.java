/*
 * Main-thread task that rebuilds the drawer's root page when the top level changes: it drops every
 * flipper page except the first, then shows the new items in the root drawer.
 */
package flipboard.activities;

import flipboard.objs.ContentDrawerListItem;

import java.util.List;

class ContentDrawerPhoneActivity$3$1 implements Runnable {
    final ContentDrawerPhoneActivity$3 observer;
    final Object data;

    ContentDrawerPhoneActivity$3$1(ContentDrawerPhoneActivity$3 observer, Object data) {
        this.observer = observer;
        this.data = data;
    }

    @Override
    public void run() {
        // Only the first page is kept; with 3 children, removeViews(1, 2) leaves just index 0, so
        // the user is back on the root list.
        if (observer.activity.pageFlipper.getChildCount() > 1) {
            observer.activity.pageFlipper.removeViews(1, observer.activity.pageFlipper.getChildCount() - 1);
            observer.activity.pageFlipper.invalidate();
        }
        // The data must be a List or the cast throws; the element type is not checked here.
        @SuppressWarnings("unchecked")
        List<ContentDrawerListItem> items = (List<ContentDrawerListItem>) data;
        observer.activity.showItems(items);
    }
}
