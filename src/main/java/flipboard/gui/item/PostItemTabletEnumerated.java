/*
 * A rank label is added as an extra child after the post's own views. setNumber turns the 0-based
 * position into text, onMeasure sizes the label to its text once the post is measured, and
 * onLayout places it at the padding origin, over whatever the post laid out there.
 */
package flipboard.gui.item;

import android.content.Context;
import android.util.AttributeSet;

import flipboard.gui.FLLabelTextView;
import flipboard.gui.section.item.PostItem;

/**
 * A post of a numbered list (sections refreshed as a whole, like top stories): the post with its
 * rank shown at its top left.
 */
public class PostItemTabletEnumerated extends PostItem {
    final FLLabelTextView numberLabel;

    public PostItemTabletEnumerated(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        numberLabel = new FLLabelTextView(context);
        addView(numberLabel);
    }

    /** The position of the post in the list, from 0; shown from 1. */
    public final void setNumber(int position) {
        numberLabel.setText(String.valueOf(position + 1));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // UNSPECIFIED in both directions lets the label take its text's natural size. The post's
        // own measured size is already set by this point, so the label adds nothing to it.
        numberLabel.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int left = getPaddingLeft();
        int top = getPaddingTop();
        numberLabel.layout(left, top, left + numberLabel.getMeasuredWidth(), top + numberLabel.getMeasuredHeight());
    }
}
