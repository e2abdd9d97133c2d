// Stand-in for the Helpshift support SDK, which no registry serves, under the obfuscated names the
// app calls. Written for this project: not the vendor's code.
package com.helpshift.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Gives a view the font its layout names: the font attribute holds the path of a font file in the
 * app's assets.
 */
public final class HSCustomFont {

    /**
     * Applies the font named at index fontIndex of the styleable attrsArray in attrs; does nothing
     * when the app declares no such styleable or the attribute is not set.
     */
    public static void a(TextView view, Context context, AttributeSet attrs, int[] attrsArray, int fontIndex) {
        if (attrs == null || attrsArray == null) {
            return;
        }
        TypedArray values = context.obtainStyledAttributes(attrs, attrsArray);
        try {
            String fontPath = values.getString(fontIndex);
            if (fontPath != null) {
                view.setTypeface(Typeface.createFromAsset(context.getAssets(), fontPath));
            }
        } finally {
            values.recycle();
        }
    }
}
