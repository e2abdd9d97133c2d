/*
 * Text view that takes its typeface from the shared FlipboardManager and enables smooth text on
 * its paint. The context-only constructor applies the regular typeface directly, while the
 * attribute-based constructors first resolve a style name from the layout.
 */
package flipboard.gui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import flipboard.app.R$styleable;
import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;

public class FLTextView extends TextView implements FLTextIntf {

    @TargetApi(14)
    public FLTextView(Context context) {
        super(context, null);
        AndroidUtil.enableSmoothText(getPaint());
        setTypeface(FlipboardManager.instance.regularTypeface);
    }

    @TargetApi(14)
    public FLTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTextStyle(attrs);
        AndroidUtil.enableSmoothText(getPaint());
    }

    @TargetApi(14)
    public FLTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTextStyle(attrs);
        AndroidUtil.enableSmoothText(getPaint());
    }

    private void applyTextStyle(AttributeSet attrs) {
        // Index 0 is the first attribute of the FLTextView styleable, and the array is recycled as
        // soon as that string is read.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R$styleable.FLTextView);
        String style = a.getString(0);
        a.recycle();

        // With no custom style, the name defaults to "normal". It becomes "bold" only when
        // android:textStyle reads 0x1 (bold) or 0x3 (bold|italic), so italic alone stays normal.
        if (style == null) {
            style = "normal";
            if (attrs != null) {
                String styleStr = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textStyle");
                if (styleStr != null && (styleStr.equals("0x1") || styleStr.equals("0x3"))) {
                    style = "bold";
                }
            }
        }

        setTypeface(FlipboardManager.instance.typefaceFor(style));
    }

    public int getTextColor() {
        return this.getCurrentTextColor();
    }

    @Override
    public final void setTextSize(int unit, int size) {
        super.setTextSize(unit, size);
    }
}
