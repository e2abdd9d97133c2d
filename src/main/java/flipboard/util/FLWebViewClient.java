/*
 * shouldOverrideUrlLoading matches the scheme prefix, strips it and hands the rest to
 * handleFlipboardUrl or handleBridgeCommand; the latter splits on a leading "//" into
 * handleBridgeMessage and handleBridgeEvent. Every intercepted URL returns true whatever the hook
 * returns, so it is consumed rather than loaded. The base hooks handle no bridge commands, so
 * subclasses supply them.
 */
package flipboard.util;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import flipboard.service.FlipboardUrlHandler;

import java.io.UnsupportedEncodingException;

/**
 * The app's web view client. Links into the app ("flipboard:" deep links) and the page bridge
 * ("flipmag:" URLs, which a page loads to talk to the app) never load in the web view; they go to
 * handleFlipboardUrl and handleBridgeCommand. Every other link is left to the subclass or the web
 * view: shouldOverrideUrlLoading returns false for it.
 * <p>
 * A bridge command is the URL after "flipmag:". Commands of the form "//name?query" are messages
 * and go to handleBridgeMessage, with the URL parsed; the other commands are events ("pageready",
 * "pagination-did-finish") and go to handleBridgeEvent. Subclasses override these hooks and call
 * the base first; a hook returns true when it handled the command.
 */
public class FLWebViewClient extends WebViewClient {

    public static final Log log = Log.getLogger("webview");

    private static final String FLIPBOARD_SCHEME = "flipboard:";
    private static final String BRIDGE_SCHEME = "flipmag:";

    protected final Context context;

    public FLWebViewClient(Context context) {
        this.context = context;
    }

    /** True when the URL was for the app (a deep link or a bridge command) and was taken care of. */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A null URL is left to the web view.
        if (url == null) {
            return false;
        }
        try {
            // The prefix match is case-sensitive.
            if (url.startsWith(FLIPBOARD_SCHEME)) {
                handleFlipboardUrl(url.substring(FLIPBOARD_SCHEME.length()), view);
                // True even when the handler does not know the link and returns false, so such
                // links are dropped rather than loaded.
                return true;
            }
            if (url.startsWith(BRIDGE_SCHEME)) {
                Uri uri = Uri.parse(url);
                // "flipmag:pageready" is opaque: it has no query to read
                handleBridgeCommand(url.substring(BRIDGE_SCHEME.length()), uri.isHierarchical() ? uri : null, view);
                return true;
            }
        } catch (UnsupportedEncodingException e) {
            log.errorException(e);
            // An encoding failure in a hook still consumes the URL, so nothing loads.
            return true;
        }
        return false;
    }

    /**
     * A "flipboard:" link; url is the part after the scheme ("//showSection/..."). The deep links the
     * app knows open through FlipboardUrlHandler; returns false for the others.
     */
    protected boolean handleFlipboardUrl(String url, WebView view) throws UnsupportedEncodingException {
        Bundle discoverySource = new Bundle();
        // Marks the link as coming from a web page for FlipboardUrlHandler.
        discoverySource.putString("source", "web");
        // The scheme is added back, so the handler sees the full URL.
        return FlipboardUrlHandler.handleUrl(context, Uri.parse(FLIPBOARD_SCHEME + url), discoverySource, null);
    }

    /** A bridge command: messages and events go to their hooks. */
    protected boolean handleBridgeCommand(String url, Uri uri, WebView view) throws UnsupportedEncodingException {
        log.debug("bridge command %s", url);
        // Only a leading "//" makes a message; every other command is an event.
        if (url.startsWith("//")) {
            return handleBridgeMessage(url, uri, view);
        }
        return handleBridgeEvent(url, view);
    }

    /** A bridge message ("//name?query"); none is handled here. */
    protected boolean handleBridgeMessage(String message, Uri parsedUri, WebView webView) throws UnsupportedEncodingException {
        return false;
    }

    /** A bridge event ("pageready"); none is handled here. */
    protected boolean handleBridgeEvent(String url, WebView webView) throws UnsupportedEncodingException {
        return false;
    }
}
