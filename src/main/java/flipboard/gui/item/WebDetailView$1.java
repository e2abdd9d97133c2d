/*
 * Each callback first runs the FLWebViewClient handling, then shows or hides the owning view's
 * busy indicator. A failed load is logged and also hides the indicator, so it does not stay up
 * after an error.
 */
package flipboard.gui.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;

import flipboard.util.FLWebViewClient;

/**
 * The web client of a WebDetailView: links for the app go to FLWebViewClient, others load in the
 * page; the busy indicator shows while a page loads.
 */
class WebDetailView$1 extends FLWebViewClient {
    final WebDetailView view;

    WebDetailView$1(WebDetailView view, Context context) {
        super(context);
        this.view = view;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        view.showLoadingIndicator(true);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        view.showLoadingIndicator(false);
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        // The log field is inherited from FLWebViewClient; the warning carries the error code, its
        // description and the failing URL.
        log.warn("page error %s %s for %s", errorCode, description, failingUrl);
        view.showLoadingIndicator(false);
    }
}
