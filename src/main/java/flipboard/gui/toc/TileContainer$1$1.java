/*
 * Starts a drag of a long-pressed tile, running as the callback that receives the tile's TOCView
 * ancestor. It acts only when that view has no running flips and has a drag manager. It records
 * the pressed view as the drag source and builds a copy of it with cloneForDrag(false) as the drag
 * target. It sizes and places that copy over the source, adds it to the drag container, and then
 * posts two follow-up steps to the main thread at 20 and 100 delays.
 */
package flipboard.gui.toc;

import android.view.View;
import android.view.ViewGroup;

import flipboard.gui.FLImageView;
import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;
import flipboard.util.Callback;

class TileContainer$1$1 implements Callback {
    final TileContainer$1 listener;
    final View view;

    TileContainer$1$1(TileContainer$1 listener, View view) {
        this.listener = listener;
        this.view = view;
    }

    @Override
    public final void call(Object result) {
        TOCView tocView = (TOCView) result;
        if (tocView.getRunningFlips() == 0) {
            View dragView = this.view;
            if (tocView.dragManager != null) {
                DynamicGridLayout$DragManager dragManager = tocView.dragManager;
                dragManager.dragView = dragView;
                // The copy must be a ViewGroup for the FLImageView walk on the next line, and the
                // pressed view must implement DynamicGridLayout$DragCandidate, or these casts
                // throw.
                dragManager.targetView = ((DynamicGridLayout$DragCandidate) dragView).cloneForDrag(false);
                AndroidUtil.forEachChildOfType((ViewGroup) dragManager.targetView, FLImageView.class, new DynamicGridLayout$DragManager$3(dragManager));
                // The source's measured size is stored before startDrag runs.
                dragManager.dragWidth = dragView.getMeasuredWidth();
                dragManager.dragHeight = dragView.getMeasuredHeight();
                dragManager.startDrag(true);
                int left = dragView.getLeft();
                int top = dragView.getTop();
                // The source's parent-relative bounds are offset by containerLeft/containerTop.
                // For example, a source at left 40 with containerLeft 100 puts the copy's left
                // edge at 140.
                dragManager.targetView.layout(left + dragManager.containerLeft, top + dragManager.containerTop, dragView.getRight() + dragManager.containerLeft, dragView.getBottom() + dragManager.containerTop);
                dragManager.targetView.setVisibility(4);
                dragManager.container.addView(dragManager.targetView);
                FlipboardManager.instance.postToMainAfter(20L, new DynamicGridLayout$DragManager$4(dragManager));
                FlipboardManager.instance.postToMainAfter(100L, new DynamicGridLayout$DragManager$5(dragManager, dragView));
            }
        }
    }
}
