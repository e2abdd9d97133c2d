/*
 * Measures every child at one column width and at its own height, adding the tallest child of each
 * row to the grid height. onLayout then places the children left to right, wrapping after each
 * full row. Both passes read the column count from tablet mode, so they agree while that mode
 * holds. setTileSelected is a static helper that gives a cell its selected look and does not
 * affect the grid's layout.
 */
package flipboard.gui.firstrun;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import flipboard.activities.FirstRunActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLStaticTextView;
import flipboard.objs.FirstRunSection;

/**
 * One page of first-run category tiles, laid out in rows of equal cells: 3 columns on phones and
 * 6 on tablets, so that a page of 18 categories fills 6 or 3 rows. A tap on a tile selects or
 * unselects its category (FirstRunActivity.onTileClicked).
 */
public class SelectCategoriesGrid extends ViewGroup {
    /** When set, the cells are shown without the border around their icon. */
    public boolean hideIconBorders;

    public SelectCategoriesGrid(Context context) {
        super(context);
    }

    public SelectCategoriesGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private static int getColumns() {
        // Read on every measure and layout rather than stored, so a change of mode takes effect at
        // the next pass.
        return FlipboardApplication.instance.tabletMode ? 6 : 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int columns = getColumns();
        // Integer division drops the remainder: 1000 px across 3 columns gives 333-pixel cells and
        // leaves 1 px unused at the right.
        int cellWidth = (width - getPaddingLeft() - getPaddingRight()) / columns;
        int childWidthSpec = MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY);
        // Children choose their own height, and the row takes the tallest of them.
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int height = getPaddingTop() + getPaddingBottom();
        int rowHeight = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, childHeightSpec);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            // A row ends at its last column or at the last child, so a partial final row still
            // adds its height. For example, 7 children in 3 columns make rows of 3, 3 and 1.
            if (i % columns == columns - 1 || i == count - 1) {
                height += rowHeight;
                rowHeight = 0;
            }
        }
        // resolveSize lets an exact or capped parent spec override the summed height.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int columns = getColumns();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int rowHeight = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Children sit at their measured size, so every cell in a row is one cell wide but may
            // be shorter than the row.
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            left += child.getMeasuredWidth();
            // After the last column, x returns to the left padding and y moves down by the tallest
            // child in that row.
            if (i % columns == columns - 1) {
                left = getPaddingLeft();
                top += rowHeight;
                rowHeight = 0;
            }
        }
    }

    /**
     * Shows the cell as selected (highlighted in the category's colour, or the app's selection
     * colour, with light text) or unselected (no highlight, dark text).
     */
    public static void setTileSelected(FirstRunActivity activity, View cellView, FLStaticTextView title, FirstRunSection section, boolean selected) {
        // On a ViewGroup, setSelected also passes the selected state to its children, so state
        // lists inside the cell follow it.
        cellView.setSelected(selected);
        if (selected) {
            // A category colour string, parsed by Color.parseColor (which throws on a string it
            // cannot parse), is used when present; otherwise the grey default applies.
            int color = section.selectedBackgroundColor != null
                    ? Color.parseColor(section.selectedBackgroundColor)
                    : activity.getResources().getColor(R.color.gray_selected);
            cellView.setBackgroundColor(color);
            title.setTextColor(activity.getResources().getColor(R.color.text_selector_inverted));
        } else {
            cellView.setBackgroundColor(Color.TRANSPARENT);
            title.setTextColor(activity.getResources().getColor(R.color.text_selector));
        }
    }
}
