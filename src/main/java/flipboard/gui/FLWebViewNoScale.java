/*
 * Overrides FLWebView's text-scaling hook to fix text zoom at 100 percent, so page text is drawn
 * at the size the page sets.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;

/**
 * An FLWebView that shows pages at their own text size, ignoring the user's font size setting
 * (for sign-in pages laid out for a fixed size).
 */
public class FLWebViewNoScale extends FLWebView {

    public FLWebViewNoScale(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setTextScale(WebSettings s) {
        s.setTextZoom(100);
    }
}
