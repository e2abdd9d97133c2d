/*
 * Button subclass whose two constructors, once the superclass has run, pass the view, context and
 * attributes to HSCustomFont.a, together with HSRes lookups for the "HSButton" styleable and its
 * "HSButton_font" entry.
 */
package com.helpshift.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.helpshift.util.HSCustomFont;
import com.helpshift.util.HSRes;

final class HSButton extends Button {

    public HSButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        HSCustomFont.a(this, context, attrs,
                HSRes.a(context, "styleable", "HSButton"),
                HSRes.b(context, "styleable", "HSButton_font"));
    }

    /**
     * Makes the same call as the two-argument constructor, which layout inflation uses; keep the
     * two in step.
     */
    public HSButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        HSCustomFont.a(this, context, attrs,
                HSRes.a(context, "styleable", "HSButton"),
                HSRes.b(context, "styleable", "HSButton_font"));
    }
}
