package flipboard.gui.section.item;

import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import flipboard.gui.item.TabletItem;
import flipboard.objs.FeedItem;
import flipboard.service.Section;

/**
 * A web item in the scrolling list: the item's page shown in place. Taps go to the list's click
 * listener, which opens the item.
 */
public class WebItem extends FrameLayout implements TabletItem {
    private FeedItem item;
    final WebView webView;

    public WebItem(Context context) {
        super(context);
        webView = new WebView(context);
        // the page is only shown here: it takes no touches, so the row stays tappable
        webView.setFocusable(false);
        webView.setClickable(false);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (300 * getResources().getDisplayMetrics().density)));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public void bind(Section section, FeedItem item) {
        this.item = item;
        FeedItem primary = item.getPrimaryItem();
        if (primary.inlineHTML != null) {
            webView.loadDataWithBaseURL(primary.sourceURL, primary.inlineHTML, "text/html", "utf-8", null);
        } else {
            String url = primary.sourceURL != null ? primary.sourceURL : primary.url;
            if (url != null) {
                webView.loadUrl(url);
            }
        }
    }

    @Override
    public FeedItem getItem() {
        return item;
    }
}
