/*
 * Orders views by their position in the parent: the smaller top comes first, then the smaller
 * left; equal positions compare as 0.
 */
package flipboard.gui.toc;

import android.view.View;

import java.util.Comparator;

/**
 * Orders views as the grid shows them: row by row, left to right.
 */
class DynamicGridLayout$DragManager$7 implements Comparator<View> {
    final DynamicGridLayout$DragManager manager;

    DynamicGridLayout$DragManager$7(DynamicGridLayout$DragManager manager) {
        this.manager = manager;
    }

    @Override
    public final int compare(View lhs, View rhs) {
        // Uses < rather than subtraction, so coordinates far apart cannot overflow; a view at top
        // 0, left 200 comes before one at top 100, left 0.
        if (lhs.getTop() != rhs.getTop()) {
            return lhs.getTop() < rhs.getTop() ? -1 : 1;
        }
        if (lhs.getLeft() != rhs.getLeft()) {
            return lhs.getLeft() < rhs.getLeft() ? -1 : 1;
        }
        return 0;
    }
}
