/*
 * Inner task of the $6 runnable; it clears the manager's drag fields once the copy is no longer
 * needed.
 */
package flipboard.gui.toc;

import android.view.View;

/**
 * Ends the drag: the copy, now over the tile's new cell, is taken away.
 */
class DynamicGridLayout$DragManager$6$1 implements Runnable {
    final DynamicGridLayout$DragManager$6 runnable;

    DynamicGridLayout$DragManager$6$1(DynamicGridLayout$DragManager$6 runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        DynamicGridLayout$DragManager manager = runnable.manager;
        View targetView = manager.targetView;
        if (targetView != null) {
            // The copy is a child of the container, not of a grid, so it is removed from there.
            manager.container.removeView(targetView);
        }
        // Clearing both fields ends the drag for the $4 and $5 tasks, which test targetView and
        // dragView.
        manager.targetView = null;
        manager.dragView = null;
        // Redraws the container so no trace of the copy stays on screen.
        manager.container.invalidate();
    }
}
