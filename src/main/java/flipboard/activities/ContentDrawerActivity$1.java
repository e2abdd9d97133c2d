/*
 * Drag listener that populateGrid installs on the favorites grid. While an item is dragged, it
 * nudges the drawer's scroll view 15 pixels up or down near the container's edges. On item
 * selection it hands the key to confirmRemoveAccount.
 */
package flipboard.activities;

import android.widget.ScrollView;

import flipboard.gui.grid.PagedDragDropGrid$DragListener;

class ContentDrawerActivity$1
        implements PagedDragDropGrid$DragListener {
    ContentDrawerActivity$1(ContentDrawerActivity contentDrawerActivity, int scrollMargin) {
        this.activity = contentDrawerActivity;
        this.scrollMargin = scrollMargin;
    }

    @Override
    public final void onPageSelected(int page) {
        int bottom = activity.drawerContainer.getBottom();
        int top = activity.drawerContainer.getTop();
        int scrollNavThreshold = top + scrollMargin;
        // The cast requires drawerContainer to be a ScrollView. The page value is compared against
        // its pixel edges.
        ScrollView scrollView = (ScrollView) activity.drawerContainer;
        // Scrolls up only inside the band just below the top. For example, top 100 and
        // scrollMargin 80 scroll up for values 101 to 179.
        if (page < scrollNavThreshold && page > activity.drawerContainer.getTop()) {
            scrollView.smoothScrollBy(0, -15);
        } else if (page > bottom + scrollMargin / 2) {
            scrollView.smoothScrollBy(0, 15);
        }
    }

    @Override
    public final void onItemSelected(String key) {
        activity.confirmRemoveAccount(key);
    }

    final ContentDrawerActivity activity;
    final int scrollMargin;
}
