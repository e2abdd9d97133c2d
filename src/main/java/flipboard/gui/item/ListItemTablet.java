/*
 * A tablet container that stacks one row per child of a feed item, skipping children whose
 * original item has neither text nor secondary text. onMeasure first measures each row within
 * twice its even share of the height. If the stack overflows, it sorts rows by visible line count,
 * removes body lines from the rows with the most lines until the overflow in lines is covered, and
 * measures again. The height left over becomes itemGap, which onLayout puts before each row on top
 * of the fixed margin between rows. The click listener is stored so rows added later in bind also
 * get it.
 */
package flipboard.gui.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import flipboard.objs.FeedItem;
import flipboard.service.Section;
import flipboard.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListItemTablet extends ViewGroup implements TabletItem {

    private View.OnClickListener clickListener;

    public ListItemTablet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void bind(Section section, FeedItem item) {
        for (FeedItem postItem : item.items) {
            // Each row is inflated without a parent and then added with addView only if it passes
            // the text check below.
            ListItemTablet$ListItem listItem = (ListItemTablet$ListItem) inflate(getContext(), 2130903182, null);
            if (clickListener != null) {
                listItem.setOnClickListener(clickListener);
            }

            // The row binds the original item, not the wrapper, and the text check below looks at
            // that original too.
            FeedItem realItem = postItem.getOriginalItem();

            if ((realItem.getText() != null && realItem.getText().length() > 0) || (realItem.getSecondaryText() != null && realItem.getSecondaryText().length() > 0)) {
                listItem.bind(section, realItem);
                addView(listItem);
            } else {
                // Items without any text are logged and dropped, so the number of children can be
                // smaller than item.items.
                Log.mainLog.warn("Got invalid status item from server: %s in feed %s", postItem.title, section.tocSection.remoteId);
            }
        }
    }

    @Override
    public FeedItem getItem() {
        return null; // dummy
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int availableWidth = MeasureSpec.getSize(widthMeasureSpec);
        int availableHeight = MeasureSpec.getSize(heightMeasureSpec);
        int margin = getResources().getDimensionPixelSize(2131296373);

        availableWidth = availableWidth - getPaddingLeft() - getPaddingRight();
        availableHeight = availableHeight - getPaddingTop() - getPaddingBottom();

        int measuredHeight = 0;
        // Each item may take up to twice its share of the full height
        int averageHeight = MeasureSpec.getSize(heightMeasureSpec) * 2 / Math.max(1, getChildCount());
        // Example: full height 600 with 4 rows lets each row take at most 600 * 2 / 4 = 300;
        // Math.max keeps the division valid with no rows.
        List<ListItemTablet$ListItem> itemViews = new ArrayList<ListItemTablet$ListItem>();
        for (int i = 0; i < getChildCount(); i++) {
            ListItemTablet$ListItem listItem = (ListItemTablet$ListItem) getChildAt(i);
            listItem.measure(MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(averageHeight, MeasureSpec.AT_MOST));

            measuredHeight += listItem.getMeasuredHeight();
            // Margins are counted only between rows, not before the first one.
            if (i > 0) measuredHeight += margin;
            itemViews.add(listItem);
        }

        if (measuredHeight > availableHeight) {
            // The currently shown items are too much, so shrink
            Collections.sort(itemViews);
            // The division is done in floating point before ceil; e.g. overflow 50 with line
            // height 20 yields 3 lines.
            int removeLines = (int) Math.ceil((double) (measuredHeight - availableHeight) / itemViews.get(0).body.getLineHeight());

            // The list stays sorted in descending order, so rows tied at the largest count sit at
            // the front; each pass takes one line from each of them until enough lines are gone.
            // Example: 5, 5, 3 lines with 3 to remove: pass one gives 4, 4, 3 with 1 left, pass
            // two gives 3, 4, 3 and stops.
            while (removeLines > 0) {
                int largest = itemViews.get(0).getLineCount();
                // Once no row has more than one line, trimming stops even if the stack still
                // overflows.
                if (largest <= 1) break;
                for (int i = 0; i < itemViews.size(); i++) {
                    int lines = itemViews.get(i).getLineCount();
                    if (lines != largest) {
                        break;
                    } else {
                        itemViews.get(i).setLineCount(largest - 1);
                        removeLines--;
                        if (removeLines <= 0) break;
                    }
                }
            }
            // Re-measure
            for (int i = 0; i < getChildCount(); i++) {
                ListItemTablet$ListItem listItem = (ListItemTablet$ListItem) getChildAt(i);
                // Each row is capped at the smaller of its share and the height still free;
                // availableHeight drops by each row plus a margin, clamped at zero, and ends as
                // the leftover height.
                listItem.measure(MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(Math.min(averageHeight, availableHeight), MeasureSpec.AT_MOST));
                availableHeight = Math.max(0, availableHeight - listItem.getMeasuredHeight() - margin);
            }
        } else {
            // We have remaining available height
            availableHeight -= measuredHeight;
        }

        // Leftover height is split into childCount + 1 gaps, capped at three margins. Example: 200
        // left, 3 rows, margin 10 gives 50, capped to 30. If the leftover is not above one margin,
        // itemGap keeps its value from an earlier pass.
        if (availableHeight > margin) {
            itemGap = availableHeight / (getChildCount() + 1);
            itemGap = Math.min(itemGap, margin * 3);
        }

        // The view always takes the full size of both specs, whatever its content needs.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    /**
     * Written by onMeasure and read by onLayout.
     */
    int itemGap;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int margin = getResources().getDimensionPixelSize(2131296373);

        int y = getPaddingTop();
        // One gap comes before the first row, and each row is followed by a margin plus another
        // gap.
        y += itemGap;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(getPaddingLeft(), y, getPaddingLeft() + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            y += child.getMeasuredHeight();
            y += margin;
            y += itemGap;
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // The listener is stored so rows created in a later bind get it, and it is also applied to
        // the rows that already exist.
        super.setOnClickListener(l);
        this.clickListener = l;
        int children = getChildCount();
        for (int i = 0; i < children; i++) {
            getChildAt(i).setOnClickListener(l);
        }
    }
}
