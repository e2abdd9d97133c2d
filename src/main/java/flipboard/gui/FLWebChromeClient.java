/*
 * Chrome client that serves window-open requests with a new FLWebView and closes custom views at
 * once.
 */
package flipboard.gui;

import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import flipboard.util.FLWebViewClient;

public class FLWebChromeClient extends WebChromeClient {

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
       WebView.WebViewTransport transport = (WebView.WebViewTransport)resultMsg.obj;
       FLWebView v = new FLWebView(view.getContext());
       v.setWebViewClient(new FLWebViewClient(view.getContext()));
       // Sending the message hands the new view to the requester; returning true reports that a
       // window was created.
       transport.setWebView(v);
       resultMsg.sendToTarget();
       return true;
    }
    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
        callback.onCustomViewHidden();
    }
}
