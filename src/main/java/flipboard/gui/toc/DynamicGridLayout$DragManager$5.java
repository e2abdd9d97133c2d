/*
 * A task posted after the drag copy is shown; it compares the view it was made for with the
 * manager's current dragView to learn whether that drag is still running.
 */
package flipboard.gui.toc;

import android.view.View;

/**
 * Once the copy is on top, hides the dragged tile (its cell looks empty while the copy moves) and
 * puts every other tile into the editing state: the TOC is in edit mode from the first drag on.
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
        // Compares identity: a drag that has ended leaves null here and a newer drag leaves a
        // different view, so a late run does not hide the wrong tile.
        if (manager.dragView == dragView) {
            dragView.setVisibility(View.INVISIBLE);
            // The manager's state is set before the tiles are updated, so checks such as isEditing
            // already see the drag.
            manager.state = DynamicGridLayout$State.dragging;
            manager.updateCandidateStates(DynamicGridLayout$State.dragging, DynamicGridLayout$State.editing);
        } else if (manager.state == DynamicGridLayout$State.editing) {
            // The finger was lifted within the delay: the drag is over, editing goes on.
            manager.updateCandidateStates(DynamicGridLayout$State.editing, DynamicGridLayout$State.editing);
        }
    }
}
