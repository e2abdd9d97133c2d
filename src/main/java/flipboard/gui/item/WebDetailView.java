/*
 * Construction inflates the layout, and webView and busyView must be bound before loadUrl or
 * showLoadingIndicator can run. The client installed in bindViews calls back into
 * showLoadingIndicator as pages start, finish or fail. goBack lets a host consume a back press
 * while the web view still has history.
 */
package flipboard.gui.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.FLBusyView;
import flipboard.gui.FLWebView;
import flipboard.io.NetworkManager;
import flipboard.objs.FeedItem;

/**
 * A detail page showing a web page in an FLWebView: an item's article (its source URL), or the URL
 * or HTML a caller opened the detail screen on. Links in the page open in the same web view, so
 * back goes through its history.
 */
public class WebDetailView extends InflateableDetailView {

    public FLWebView webView;
    private FLBusyView busyView;
    private View offlineView;

    /** A page that its caller fills (loadUrl, or HTML loaded into webView). */
    public WebDetailView(Context context) {
        // A null item leaves the page empty: only the layout is inflated and nothing is loaded
        // until the caller does it.
        this(context, null);
    }

    /** The item's article page; without a usable network the offline view shows instead. */
    public WebDetailView(Context context, FeedItem item) {
        super(context, item);
        inflateLayout();
        if (item != null) {
            // The network is checked once, at construction; a network that comes back later does
            // not reload the article here.
            if (NetworkManager.instance.isNetworkUsable()) {
                loadUrl(item.sourceURL);
            } else {
                showOfflineView();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.web_detail;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        webView = (FLWebView) findViewById(R.id.web_view);
        busyView = (FLBusyView) findViewById(R.id.busy);
        // A new client is installed on every bind, and it calls showLoadingIndicator, so busyView
        // must already be bound when pages start loading.
        webView.setWebViewClient(new WebDetailView$1(this, getContext()));
    }

    public void loadUrl(String url) {
        // The indicator shows at once, before the client's onPageStarted arrives for this load.
        showLoadingIndicator(true);
        webView.loadUrl(url);
    }

    public FLWebView getWebView() {
        return webView;
    }

    /** Goes one page back in the web view's history; false when there is none. */
    public boolean goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /** Replaces the web page with a notice that the article is not available offline. */
    public void showOfflineView() {
        showLoadingIndicator(false);
        webView.setVisibility(View.GONE);
        // The notice is inflated and added to the web view's parent only on the first call; later
        // calls only hide the web view and the indicator again.
        if (offlineView == null) {
            offlineView = View.inflate(getContext(), R.layout.flip_nocontent, null);
            ((TextView) offlineView.findViewById(R.id.title)).setText(R.string.offline_article);
            ((ViewGroup) webView.getParent()).addView(offlineView);
        }
    }

    final void showLoadingIndicator(boolean show) {
        busyView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
