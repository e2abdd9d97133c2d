/*
 * Caps only the height spec passed to LinearLayout; the width and the children's layout are
 * untouched.
 */
package flipboard.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import flipboard.app.R$styleable;

/**
 * A LinearLayout that grows with its content up to the maxHeight attribute.
 */
public class FLLinearLayout extends LinearLayout {
    /**
     * 0, the default when the attribute is absent, means no cap.
     */
    private final int maxHeight;

    public FLLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R$styleable.FLLinearLayout);
        maxHeight = a.getDimensionPixelSize(R$styleable.FLLinearLayout_maxHeight, 0);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            // With maxHeight 300: UNSPECIFIED becomes AT_MOST 300, AT_MOST 500 becomes AT_MOST
            // 300, EXACTLY 500 becomes EXACTLY 300, and AT_MOST 200 stays, so the layout can be
            // smaller than the cap.
            if (heightMode == MeasureSpec.UNSPECIFIED || heightSize > maxHeight) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, heightMode == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
