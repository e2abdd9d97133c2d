/*
 * Lets its rows take their full height and reports a size of at least the offered area.
 * layoutWidth and layoutHeight record that offered area.
 */
package flipboard.gui.firstrun;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A vertical strip taller than the area it shows, moved through that area by animating its y (the
 * first-run tag cloud). layoutWidth and layoutHeight give the shown area, from the last measure.
 */
public class ScrollingLinearLayout extends LinearLayout {
    public int layoutWidth;
    public int layoutHeight;

    public ScrollingLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Rows are measured at their own height however many there are; the view keeps the size
     * offered to it, and the rows below that are drawn as the strip moves up.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Recorded before super.onMeasure, so they hold the offered size rather than the content
        // size.
        layoutWidth = MeasureSpec.getSize(widthMeasureSpec);
        layoutHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Children are measured with an UNSPECIFIED height, so the strip takes its full content
        // height: 20 rows of 100 px give 2000 even in an 800 px slot.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Under EXACTLY or AT_MOST, the height is at least the offered size and may exceed it;
        // only UNSPECIFIED keeps the content height alone.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? getMeasuredHeight() : Math.max(layoutHeight, getMeasuredHeight());
        setMeasuredDimension(getMeasuredWidth(), height);
    }
}
