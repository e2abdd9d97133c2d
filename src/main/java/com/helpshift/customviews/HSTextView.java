/*
 * TextView subclass whose two constructors, once the superclass has run, pass the view, context
 * and attributes to HSCustomFont.a, together with HSRes lookups for the "HSTextView" styleable and
 * its "HSTextView_font" entry.
 */
package com.helpshift.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.helpshift.util.HSCustomFont;
import com.helpshift.util.HSRes;

final class HSTextView extends TextView {

    public HSTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        HSCustomFont.a(this, context, attrs,
                HSRes.a(context, "styleable", "HSTextView"),
                HSRes.b(context, "styleable", "HSTextView_font"));
    }

    /**
     * Makes the same call as the two-argument constructor, which layout inflation uses; keep the
     * two in step.
     */
    public HSTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        HSCustomFont.a(this, context, attrs,
                HSRes.a(context, "styleable", "HSTextView"),
                HSRes.b(context, "styleable", "HSTextView_font"));
    }
}
