/*
 * Overrides a URLSpan's click so that tapping the link opens getURL() through
 * AndroidUtil.openDetailActivity.
 */
package flipboard.util;

import android.text.style.URLSpan;
import android.view.View;

/**
 * A link that opens its URL inside the app, in the detail screen, instead of handing it to the
 * browser.
 */
public class FlURLSpan extends URLSpan {
    public FlURLSpan(String url) {
        super(url);
    }

    @Override
    public void onClick(View widget) {
        AndroidUtil.openDetailActivity(widget.getContext(), getURL(), null);
    }
}
