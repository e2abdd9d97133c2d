/*
 * Draws the text twice: once normally, then again in highlightColor, clipped to the highlight
 * band.
 */
package flipboard.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A tab title whose text is drawn in highlightColor between highlightLeft and highlightRight
 * (view coordinates) and in its own color elsewhere, so the part above a sliding indicator takes
 * the indicator's color.
 */
public class FLMultiColorTextView extends TextView {
    /**
     * Setting these fields does not redraw; the view needs an invalidate to show the change.
     */
    public int highlightColor;
    public int highlightLeft;
    public int highlightRight;

    public FLMultiColorTextView(Context context) {
        super(context);
    }

    public FLMultiColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Layout layout = getLayout();
        // An empty or inverted band skips the second pass.
        if (layout == null || highlightRight <= highlightLeft) {
            return;
        }
        int savedColor = getPaint().getColor();
        // The layout draws with the view's own paint, so its color is swapped here and restored
        // afterwards.
        getPaint().setColor(highlightColor);
        canvas.save();
        // The band is in view coordinates. The canvas is already shifted by scroll, so the scroll
        // is added back.
        canvas.clipRect(highlightLeft + getScrollX(), getScrollY(), highlightRight + getScrollX(), getScrollY() + getHeight());
        // Layout coordinates start inside the padding.
        canvas.translate(getTotalPaddingLeft(), getTotalPaddingTop());
        layout.draw(canvas);
        canvas.restore();
        getPaint().setColor(savedColor);
    }
}
