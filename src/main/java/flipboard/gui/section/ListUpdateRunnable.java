/*
 * Swaps the adapter's item list for a wrapper around the new list, then tells the list view that
 * the data changed.
 */
package flipboard.gui.section;

import java.util.ArrayList;

class ListUpdateRunnable implements Runnable {
    final SectionScrollingAdapter parent;
    final ArrayList list;

    ListUpdateRunnable(SectionScrollingAdapter parent, ArrayList list) {
        this.parent = parent;
        this.list = list;
    }

    @Override
    public void run() {
        this.parent.items = new ListSingleThreadWrapper(this.list);
        this.parent.notifyDataSetChanged();
    }
}
