/*
 * Handles link taps in the lightbox hint page's web view. Each URL goes first to FLWebViewClient.
 * Any URL it declines is handed to the system as an ACTION_VIEW intent. The page itself never
 * navigates.
 */
package flipboard.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import flipboard.util.FLWebViewClient;

/**
 * Link handling of the lightbox page: links the app handles itself (FLWebViewClient) go there,
 * others open in the browser, so the hint page stays as it is.
 */
class LightBoxHintActivity$1 extends FLWebViewClient {
    final LightBoxHintActivity activity;

    LightBoxHintActivity$1(LightBoxHintActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // A false result from the parent class means it did not take the URL, so the URL goes to
        // an outside viewer.
        if (!super.shouldOverrideUrlLoading(webView, url)) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
        // Always true, even after handing the URL off, so the web view never loads it itself.
        return true;
    }
}
