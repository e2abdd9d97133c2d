/*
 * Every constructor turns on smooth text and sets a FlipboardManager typeface. Inflated buttons
 * take the weight from XML, while buttons built in code always get regularTypeface.
 */
package flipboard.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import flipboard.app.R$styleable;
import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;

/**
 * A button in the app's typeface; the fontweight attribute picks the weight.
 */
public class FLButton extends Button implements FLTextIntf {

    public FLButton(Context context) {
        super(context);
        AndroidUtil.enableSmoothText(getPaint());
        setTypeface(FlipboardManager.instance.regularTypeface);
    }

    public FLButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFontWeight(attrs);
    }

    public FLButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFontWeight(attrs);
    }

    private void applyFontWeight(AttributeSet attrs) {
        // fontweight is read through the FLTextView styleable. The array is recycled at once
        // because only the string is kept, and a missing value means "normal".
        TypedArray a = getContext().obtainStyledAttributes(attrs, R$styleable.FLTextView);
        String style = a.getString(R$styleable.FLTextView_fontweight);
        a.recycle();
        AndroidUtil.enableSmoothText(getPaint());
        setTypeface(FlipboardManager.instance.typefaceFor(style != null ? style : "normal"));
    }

    /**
     * Implements FLTextIntf's int-size form; the int widens to TextView's setTextSize(int, float).
     */
    @Override
    public void setTextSize(int unit, int size) {
        super.setTextSize(unit, size);
    }
}
