/*
 * A delayed task on the drag manager: if the drag copy still exists, it is made visible and, when
 * it is a DragCandidate, animated into the dragging state.
 */
package flipboard.gui.toc;

import android.view.View;

/**
 * Shows the drag copy over the tile it was made from and grows it to the dragging size.
 */
class DynamicGridLayout$DragManager$4 implements Runnable {
    final DynamicGridLayout$DragManager manager;

    DynamicGridLayout$DragManager$4(DynamicGridLayout$DragManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        View targetView = manager.targetView;
        // The drag may already have ended (finger lifted within 20 ms).
        if (targetView != null) {
            targetView.setVisibility(View.VISIBLE);
            // A copy that is not a drag candidate is shown but keeps its look.
            if (targetView instanceof DynamicGridLayout$DragCandidate) {
                ((DynamicGridLayout$DragCandidate) targetView).setState(DynamicGridLayout$State.dragging, true);
            }
        }
    }
}
