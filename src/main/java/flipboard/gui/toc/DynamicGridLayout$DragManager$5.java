package flipboard.gui.toc;

import android.view.View;

/**
 * Once the copy is on top, hides the dragged tile (its cell looks empty while the copy moves) and
 * puts every other tile into the editing state.
 */
class DynamicGridLayout$DragManager$5 implements Runnable {
    final DynamicGridLayout$DragManager manager;
    final View dragView;

    DynamicGridLayout$DragManager$5(DynamicGridLayout$DragManager manager, View dragView) {
        this.manager = manager;
        this.dragView = dragView;
    }

    @Override
    public void run() {
        // Only while this drag is still running; a drag that ended already shows its tile again.
        if (manager.dragView == dragView) {
            dragView.setVisibility(View.INVISIBLE);
            manager.state = DynamicGridLayout$State.dragging;
            manager.updateCandidateStates(DynamicGridLayout$State.dragging, DynamicGridLayout$State.editing);
        }
    }
}
