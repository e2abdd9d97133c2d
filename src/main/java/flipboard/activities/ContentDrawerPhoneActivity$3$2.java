/*
 * Holds the observer and the data it received. When run, it first replaces the root list of the
 * drawer, then touches only the page that is showing.
 */
package flipboard.activities;

import android.view.View;

import flipboard.gui.ContentDrawerView;
import flipboard.objs.ContentDrawerListItem;

import java.util.List;

/**
 * The user's sections changed: the root list gets the new top level, and the page on top, if it
 * is another one, redraws its rows. Unlike a new top level ($3$1), the pushed pages stay.
 */
class ContentDrawerPhoneActivity$3$2 implements Runnable {
    final ContentDrawerPhoneActivity$3 observer;
    final Object data;

    ContentDrawerPhoneActivity$3$2(ContentDrawerPhoneActivity$3 observer, Object data) {
        this.observer = observer;
        this.data = data;
    }

    @Override
    public void run() {
        // The cast is unchecked, so the data must be a List of ContentDrawerListItem.
        @SuppressWarnings("unchecked")
        List<ContentDrawerListItem> items = (List<ContentDrawerListItem>) data;
        observer.activity.showItems(items);
        View current = observer.activity.pageFlipper.getCurrentView();
        // The first child is the root list that showItems has just filled. A deeper drawer page is
        // only told to redraw, and its item list is not replaced here.
        if (current instanceof ContentDrawerView && !observer.activity.pageFlipper.isOnFirstChild()) {
            ((ContentDrawerView) current).adapter.notifyDataSetChanged();
        }
    }
}
