/*
 * Declares what the drag manager asks of a grid tile: a floating copy, a delete badge, a look for
 * each State, and whether it can be displaced.
 */
package flipboard.gui.toc;

import android.view.View;

/**
 * A child of a DynamicGridLayout page that takes part in editing and dragging.
 */
public interface DynamicGridLayout$DragCandidate {
    /**
     * A copy of this view that follows the finger while the original keeps its cell.
     */
    View cloneForDrag(boolean andSetEmpty);

    boolean hasDeleteImage();

    void setState(DynamicGridLayout$State state, boolean animated);

    /**
     * Whether a dragged view may take this view's cell.
     */
    boolean canReorder();
}
