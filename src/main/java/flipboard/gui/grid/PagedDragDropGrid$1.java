/*
 * Snaps the paged scroller to the nearest whole page when a touch ends (ACTION_UP, 1) or is
 * cancelled (ACTION_CANCEL, 3), and stores that page on the grid. Other events return false, so
 * normal scrolling continues.
 */
package flipboard.gui.grid;

import android.view.MotionEvent;
import android.view.View;

class PagedDragDropGrid$1 implements View.OnTouchListener {
    final PagedDragDropGrid grid;

    PagedDragDropGrid$1(PagedDragDropGrid grid) {
        this.grid = grid;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean handled;
        if ((event.getAction() == 1) || (event.getAction() == 3)) {
            // Snap to the page nearest to the current scroll position
            int scrollX = this.grid.getScrollX();
            int pageWidth = v.getMeasuredWidth();
            // Rounds to the nearest page: width 1000 and scrollX 1600 give (1600 + 500) / 1000 =
            // 2.
            int newPage = (scrollX + pageWidth / 2) / pageWidth;
            PagedDragDropGrid target = this.grid;
            target.currentPage = newPage;
            target.smoothScrollTo(newPage * target.getMeasuredWidth(), 0);
            handled = true;
        }
        else {
            handled = false;
        }

        return handled;
    }
}
