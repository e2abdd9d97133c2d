/*
 * Runnable that DragManager passes to AndroidUtil.animateToRectAndRun when a dragged tile is
 * released. Running it makes the dragged view visible again and posts another runnable to the main
 * thread 30 ms later.
 */
package flipboard.gui.toc;

import android.view.View;

import flipboard.service.FlipboardManager;

class DynamicGridLayout$DragManager$6 implements Runnable {
    final DynamicGridLayout$DragManager manager;

    DynamicGridLayout$DragManager$6(DynamicGridLayout$DragManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.dragView.setVisibility(View.VISIBLE);
        FlipboardManager.instance.postToMainAfter(30L, new DynamicGridLayout$DragManager$6$1(this));
    }
}
