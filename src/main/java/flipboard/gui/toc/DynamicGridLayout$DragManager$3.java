/*
 * A callback bound to its drag manager that reports each FLImageView as on the current page at
 * offset 0, so the floating copy's images act as visible ones.
 */
package flipboard.gui.toc;

import flipboard.gui.FLImageView;
import flipboard.util.Callback;

/**
 * Applied to every image of the drag copy: the copy floats above the current page, so its images
 * load and show as on the current page.
 */
class DynamicGridLayout$DragManager$3 implements Callback<FLImageView> {
    final DynamicGridLayout$DragManager manager;

    DynamicGridLayout$DragManager$3(DynamicGridLayout$DragManager manager) {
        this.manager = manager;
    }

    @Override
    public final void call(FLImageView imageView) {
        imageView.onPageOffsetChange(true, 0);
    }
}
