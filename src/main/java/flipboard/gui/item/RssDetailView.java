/*
 * Shows a feed item inside a WebView by filling an HTML template with the item's fields. The
 * constructor picks the template URL and then either downloads it or watches it as a remote file.
 * Both paths end in onLoaded, which expands the template with expandTemplate on a background
 * thread, adds a setup script and loads the page. The web client sends links and bridge messages
 * out to other screens, and the chrome client shows full-screen video in a dialog fragment. A
 * loading indicator shows until the page finishes or fails, and detaching stops the watch and logs
 * how long opening took.
 */
package flipboard.gui.item;

import flipboard.io.Download$Status;
import flipboard.io.Download$Observer;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import flipboard.activities.DetailActivityStayOnRotation;
import flipboard.activities.FlipboardActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLBusyView;
import flipboard.gui.FLToast;
import flipboard.gui.FLWebChromeClient;
import flipboard.gui.FLWebView;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.gui.dialog.FLVideoDialogFragment;
import flipboard.io.Download;
import flipboard.io.Download$Data;
import flipboard.io.NetworkManager;
import flipboard.io.UsageEvent;
import flipboard.objs.FeedItem;
import flipboard.regex.Regex;
import flipboard.regex.Tokenizer;
import flipboard.service.FlipboardManager;
import flipboard.service.RemoteWatchedFile;
import flipboard.service.RemoteWatchedFile$Observer;
import flipboard.util.AndroidUtil;
import flipboard.util.Format;
import flipboard.util.FLWebViewClient;
import flipboard.util.HttpUtil;
import flipboard.util.JavaUtil;
import flipboard.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Locale;

public class RssDetailView extends InflateableDetailView implements RemoteWatchedFile$Observer {

    public static Log log = Log.getLogger("rssdetail");

    FLWebView webView;
    FlipboardManager flipboardManager = FlipboardManager.instance;
    /**
     * Set only when the template comes from the configured URL; onLoaded, onError, onMaintenance
     * and detaching all unregister this view from it.
     */
    RemoteWatchedFile remoteTemplateFile;
    /**
     * Set by the first <head> token that expandTemplate meets and never reset in this code, so
     * each page built by this view gets the font styles at most once.
     */
    boolean headStyleAdded;
    boolean debug;
    boolean isTablet = FlipboardApplication.instance.tabletMode;
    /**
     * Start of the open, compared with loadFinishTime in onDetachedFromWindow to log a success or
     * failure timing.
     */
    private long openStartTime = 0; // ms
    /**
     * Stays 0 until onPageFinished runs, so a value above openStartTime means the page did finish
     * loading.
     */
    long loadFinishTime = 0L;
    private View loadingView;
    private FLBusyView busyView;

    public RssDetailView(Context context, FeedItem item) {
        super(context, item);
        openStartTime = System.currentTimeMillis();

        inflateLayout();

        // With no network, the indicator and web view setup below never run; busyView and
        // loadingView stay null, so the hideLoadingIndicator call does nothing.
        if (!NetworkManager.instance.isNetworkUsable()) {
            FLToast.showFailureToast((FlipboardActivity)getContext(), getContext().getResources().getString(R.string.error_no_connection));
            hideLoadingIndicator();
            return;
        }

        // A saved "override_rss_html" setting takes priority over the configured template URL; a
        // null result means no template, so the item opens outside this view.
        String url = context.getSharedPreferences("flipboard_settings", Context.MODE_PRIVATE).getString("override_rss_html", this.flipboardManager.getConfigSetting().feedTemplateHTMLURLString);

        if (url == null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.sourceURL));
            // An app that can handle the source URL is preferred; otherwise the URL opens in the
            // app's own detail activity.
            if (AndroidUtil.isIntentResolvable(context, intent)) {
                getContext().startActivity(intent);
            } else {
                AndroidUtil.openDetailActivity(getContext(), item.sourceURL, item.serviceId);
            }
        } else {
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            busyView = (FLBusyView) findViewById(R.id.busy);
            loadingView = findViewById(R.id.loading);
            showLoadingIndicator();
            // Links, load errors, page completion and bridge traffic from the template page are
            // all handled in this client.
            webView.setWebViewClient(new FLWebViewClient(getContext()) {
                @Override
                public boolean shouldOverrideUrlLoading(WebView webview, String url) {
                    // When the parent client does not take the URL, it leaves the WebView; the
                    // method always returns true, so the WebView never navigates away from the
                    // template page itself.
                    if (!super.shouldOverrideUrlLoading(webview, url)) {
                        // Undoes the "/#" to "/%23" rewrite that expandTemplate applies to the
                        // source URL.
                        url = url.replaceAll("/%23", "/#");
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        if (AndroidUtil.isIntentResolvable(context, intent)) {
                            getContext().startActivity(intent);
                        } else {
                            AndroidUtil.openDetailActivity(getContext(), url, item.serviceId);
                        }
                    }
                    return true;
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // A load error also ends the loading state, so the indicator never stays
                    // visible after a failure.
                    hideLoadingIndicator();
                    log.error("error received %s - %s - %s", errorCode, description, failingUrl);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    hideLoadingIndicator();
                    // Recorded for the success timing logged in onDetachedFromWindow.
                    loadFinishTime = System.currentTimeMillis();
                }

                @Override
                public void onLoadResource(WebView view, String url) {
                    super.onLoadResource(view, url);
                }


                @Override
                protected final boolean handleBridgeMessage(String message, Uri parsedUri, WebView webView) throws UnsupportedEncodingException {
                    if (!super.handleBridgeMessage(message, parsedUri, webView)) {
                        if (message.startsWith("//showHTML")) {
                            // The image URL sits between the encoded src prefix and the next
                            // "%22"; the prefix is 9 characters long, hence the +9.
                            int srcIndex = message.indexOf("src%3D%22");
                            int endIndex = srcIndex < 0 ? -1 : message.indexOf("%22", srcIndex + 9);
                            // For example, "//showHTML?url=%3Cimg%20src%3D%22a.jpg%22" gives
                            // startIndex just past the prefix and endIndex at the closing "%22",
                            // so the substring is "a.jpg", which is then URL-decoded and opened as
                            // a full-screen image.
                            if (message.contains("%3Cimg") && endIndex >= 0) {
                                int startIndex = srcIndex + 9;
                                String url = message.substring(startIndex, endIndex);
                                getContext().startActivity(new Intent(getContext(), DetailActivityStayOnRotation.class).putExtra(
                                    "detail_image_url", HttpUtil.urlDecode(url)));
                                ((FlipboardActivity)getContext()).overridePendingTransition(R.anim.detail_image_slide_up, R.anim.detail_image_fadeout);
                            } else {
                                // Any other showHTML payload is passed on with its
                                // "//showHTML?url=" prefix removed, still in its encoded form.
                                getContext().startActivity(new Intent(getContext(), DetailActivityStayOnRotation.class).putExtra(
                                    "flipmag_show_html", message.replace("//showHTML?url=", "")));
                            }
                        } else if (message.startsWith("//showImage")) {
                            String url;
                            // The parsed URI's query parameter is used when there is one;
                            // otherwise the prefix is removed and the rest is decoded as UTF-8 by
                            // hand.
                            if (parsedUri != null) {
                                url = parsedUri.getQueryParameter("url");
                            } else {
                                url = URLDecoder.decode(message.replace("//showImage?url=", ""), "UTF-8");
                            }
                            getContext().startActivity(new Intent(getContext(), DetailActivityStayOnRotation.class).putExtra(
                                "detail_image_url", url));
                            ((FlipboardActivity)getContext()).overridePendingTransition(R.anim.detail_image_slide_up, R.anim.detail_image_fadeout);
                        }
                        // After any message the parent did not handle, the page's bridge is told
                        // it is ready for the next message.
                        webView.loadUrl("javascript:FLBridge.setReady(true);");
                    }
                    return true;
                }

                @Override
                protected final boolean handleBridgeEvent(String url, WebView webView) throws UnsupportedEncodingException {
                    if (!super.handleBridgeEvent(url, webView)) {
                        // Events the parent client does not handle only re-signal readiness to the
                        // page; the method always reports the event as handled.
                        webView.loadUrl("javascript:FLBridge.setReady(true);");
                    }
                    return true;
                }

            });

            FLWebChromeClient webChromeClient = new FLWebChromeClient() {
                @Override
                public void onShowCustomView(View view, CustomViewCallback callback) {
                    FlipboardActivity activity = (FlipboardActivity) getContext();
                    // Video is shown only while the activity is resumed, since the dialog fragment
                    // needs an active fragment manager.
                    if (activity != null && activity.resumed) {
                        // The fragment is created once and reused for later videos; dismissing it
                        // calls onHideCustomView below.
                        if (videoFragment == null) {
                            videoFragment = new FLVideoDialogFragment();
                            videoFragment.response = new FLDialogAdapter() {
                                @Override
                                public final void onDismiss(DialogFragment which) {
                                    onHideCustomView();
                                }
                            };
                        }
                        FLVideoDialogFragment fragment = videoFragment;
                        if (fragment.customView != null) {
                            fragment.customViewCallback.onCustomViewHidden();
                        } else {
                            fragment.customView = view;
                            fragment.customViewCallback = callback;
                        }
                        videoFragment.showIfActive(activity.fragmentManager, "video_fragment");
                    }
                }

                @Override
                public void onHideCustomView() {
                    // Does nothing if no video was ever shown.
                    if (videoFragment != null) {
                        videoFragment.hideCustomView();
                        videoFragment.dismiss();
                    }
                }
            };

            webView.setWebChromeClient(webChromeClient);

            // This is a reference comparison: only a URL that is not the same object as the
            // configured value, in practice the saved override, is fetched as a one-off download.
            // The configured template goes through watchRemoteFile instead.
            if (url != this.flipboardManager.getConfigSetting().feedTemplateHTMLURLString) {
                flipboardManager.downloadManager.getDownload(url, true, true).addObserver(new Download$Observer(100) {
                    @Override public void onUpdate(final Download object, Download$Status property, Download$Data value) {
                        final Download download = (Download)object;
                        Download$Status status = (Download$Status)property;
                        final Download$Data data = (Download$Data)value;
                        // Only the Ready, Failed and NotFound states are acted on; other updates
                        // leave the observer registered.
                        if (status == Download$Status.Ready) {
                            try {
                                // The downloaded bytes go through the same onLoaded path as a
                                // watched remote file.
                                onLoaded(download.key, data.readBytes(), true);
                            } catch (IOException e) {
                                flipboardManager.postToMain(new Runnable() {
                                    @Override public void run() {
                                        FLToast.showToast((FlipboardActivity) getContext(), Format.format("downloading the local templated failed, is the url correct? %s", url));
                                    }
                                });
                                Log.mainLog.errorException(e);
                            }
                            // In both terminal states the observer is removed and the download
                            // released, so each download is handled at most once.
                            download.removeObserver(this);
                            download.release();
                        } else if (status == Download$Status.Failed || status == Download$Status.NotFound) {
                            flipboardManager.postToMain(new Runnable() {
                                @Override public void run() {
                                    FLToast.showToast((FlipboardActivity) getContext(), Format.format("downloading the local templated failed, is the url correct? %s", url));
                                }
                            });
                            download.removeObserver(this);
                            download.release();
                        }
                    }
                });
            } else {
                remoteTemplateFile = flipboardManager.watchRemoteFile(url, this);
            }
        }
    }

    /**
     * Each placeholder gets a token type from 1 to 9; type 0 covers everything else. The last
     * pattern matches either a lone "{" or "<" or a run with neither, so text that is not a
     * placeholder still tokenizes and is copied as is.
     */
    static final Regex templateRegex = new Regex() {{
        int language = 1;
        int custom = language + 1;
        int title = custom + 1;
        int feedTitle = title + 1;
        int date = feedTitle + 1;
        int sourceURL = date + 1;
        int author = sourceURL + 1;
        int text = author + 1;
        int openHead = text + 1;
        int next = 0;

        addPattern("{language}", language);
        addPattern("{custom}", custom);
        addPattern("{title}", title);
        addPattern("{feedTitle}", feedTitle);
        addPattern("{date}", date);
        addPattern("{sourceURL}", sourceURL);
        addPattern("{author}", author);
        addPattern("{text}", text);
        addPattern("<head>", openHead);
        addPattern("({|<)|[^{<]+", next);
        compile();
    }};

    /**
     * Walks the tokens from templateRegex and appends each replacement to one builder until the
     * tokenizer reports type -1. For example, "<p>{title}</p>" yields "<", "p>", "{title}", "<"
     * and "/p>"; only the third is replaced, by the escaped title.
     */
    static StringBuilder expandTemplate(RssDetailView view, String template) throws IOException {
        Tokenizer tokenizer = new Tokenizer(template);
        tokenizer.tokenizeInto(templateRegex);
        // Sized at 1.5 times the template length to leave room for expanded fields without many
        // regrowths.
        StringBuilder rss = new StringBuilder((int) (template.length() * 1.5f));
        while (true) {
            tokenizer.next();
            if (tokenizer.tokenType == -1) {
                break;
            }
            switch (tokenizer.tokenType) {
            case 0:
                rss.append(tokenizer.tokenText.toString());
                break;

            case 1:
                // Only the language code of the default locale is inserted, without the country.
                rss.append(Locale.getDefault().getLanguage());
                break;

            case 2:
                // Always contains at least "fullscreen"; see getCustomClasses.
                rss.append(HttpUtil.escapeHtml(view.getCustomClasses()));
                break;

            case 3:
                // Missing fields expand to an empty string instead of "null"; every text field
                // except the body is HTML-escaped.
                rss.append(view.item.title != null ? HttpUtil.escapeHtml(view.item.title) : "");
                break;

            case 4:
                rss.append(view.item.feedTitle != null ? HttpUtil.escapeHtml(view.item.feedTitle) : "");
                break;

            case 5:
                rss.append(HttpUtil.escapeHtml(String.valueOf(
                    JavaUtil.formatDateTime(view.getContext(), view.item.dateCreated * 1000L))));
                break;

            case 6:
                // "/#" is written as "/%23"; shouldOverrideUrlLoading turns it back
                rss.append(view.item.sourceURL != null ? HttpUtil.escapeHtml(view.item.sourceURL.replaceAll("/#", "/%23")) : "");
                break;

            case 7:
                rss.append(view.item.author != null ? HttpUtil.escapeHtml(view.item.author) : "");
                break;

            case 8:
                // the entry's own text (rssText), which DetailActivity opens this view for
                rss.append(view.item.rssText);
                // The body text is inserted without escaping, so its markup renders as HTML.
                break;

            case 9:
                // the font styles are added to the first <head> only
                if (!view.headStyleAdded) {
                    view.headStyleAdded = true;
                    String fontFace =
                      "@font-face{" +
                        "font-family: HelveticaNeueLTW1G-MdCn; src: url(file:///android_asset/fonts/HelveticaNeueLTW1G-MdCn.otf)}" +
                      "@font-face{" +
                        "font-family: HelveticaNeueLTW1G-LtCn; src: url(file:///android_asset/fonts/HelveticaNeueLTW1G-LtCn.otf)}" +
                      "@font-face{" +
                        "font-family: HelveticaNeueLTW1G-Cn; src: url(file:///android_asset/fonts/HelveticaNeueLTW1G-Cn.otf)}" +
                      "@font-face{" +
                        "font-family: HelveticaNeueLTW1G-BdCn; src: url(file:///android_asset/fonts/HelveticaNeueLTW1G-BdCn.otf)}";

                    // Puts back the matched "<head>" followed by the style block, so the tag is
                    // not lost.
                    rss.append("<head><style type=\"text/css\">");
                    rss.append(fontFace);
                    rss.append("</style>");
                } else {
                    // Later <head> tokens are copied unchanged.
                    rss.append(tokenizer.tokenText.toString());
                }

                break;

            default:
                // Token types outside 0 to 9 add nothing and the loop goes on to the next token.
                continue;
            }

        }

        return rss;
    }

    @Override
    public final void onLoaded(String url, byte[] data, boolean freshlyDownloaded) {
        // Filled by buildHtml on the worker thread and read in onPostExecute, which AsyncTask runs
        // only after doInBackground returns.
        StringBuilder jsBuilder = new StringBuilder("javascript:");
        final byte[] templateBytes = data;
        AndroidUtil.executeTaskOnPool(new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] params) {
                return buildHtml();
            }

            @Override
            protected void onPostExecute(Object result) {
                StringBuilder sb = (StringBuilder) result;
                // A null result means the template could not be expanded, and nothing is loaded.
                if (sb != null) {
                    // A base URL is used only when the item has one that differs from its source
                    // URL; otherwise relative links have no base.
                    String baseUrl = (item.baseURL != null && !item.baseURL.equals(item.sourceURL)) ? item.baseURL : null;

                    // put the page setup script in the page, ahead of the page's own scripts
                    String setupScript = "<script>" + jsBuilder.substring("javascript:".length()) + "</script>";
                    // The first "<head>" is found, including the one expandTemplate wrote with the
                    // font styles, and the script goes just after it; with no <head>, it goes at
                    // the very start.
                    int headIndex = sb.indexOf("<head>");
                    sb.insert(headIndex >= 0 ? headIndex + "<head>".length() : 0, setupScript);

                    webView.loadDataWithBaseURL(baseUrl, sb.toString(), "text/html", "utf-8", null);
                }
            }

            private StringBuilder buildHtml() {
                StringBuilder rss = null;
                try {
                    // The raw bytes are turned into a string with the platform default charset.
                    rss = expandTemplate(RssDetailView.this, new String(templateBytes));

                    // For a phone this yields "window.flipboardShowImageEnabled =
                    // true;window.flipboardFormFactor = 'phone';", which onPostExecute wraps in a
                    // script tag once the "javascript:" prefix is removed.
                    jsBuilder.append("window.flipboardShowImageEnabled = true;");
                    jsBuilder.append("window.flipboardFormFactor = ");
                    if (isTablet) {
                        jsBuilder.append("'tablet'");
                    } else {
                        jsBuilder.append("'phone'");
                    }
                    jsBuilder.append(";");
                } catch (IOException e1) {
                    e1.printStackTrace();
                } finally {
                    // Whether or not expansion worked, the view stops watching the template, so
                    // later changes to the remote file do not rebuild this page.
                    if (remoteTemplateFile != null) {
                        remoteTemplateFile.removeObserver(RssDetailView.this);
                    }
                }
                return rss;
            }
        });
    }

    @Override
    public final void onError(String url) {
        // If the template cannot be fetched, the item's source URL opens outside the app and this
        // activity closes; this is posted to the main thread because starting activities and
        // finishing need it.
        flipboardManager.runOnMainThread(new Runnable() {
            public void run() {
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.sourceURL)));
                ((FlipboardActivity) getContext()).finish();
            }
        });
        if (remoteTemplateFile != null) {
            remoteTemplateFile.removeObserver(this);
        }
    }

    @Override
    public final void onMaintenance(String url) {
        // Maintenance is handled just like an error: the source URL opens externally and the
        // activity closes.
        flipboardManager.runOnMainThread(new Runnable() {
            public void run() {
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.sourceURL)));
                ((FlipboardActivity) getContext()).finish();
            }
        });
        if (remoteTemplateFile != null) {
            remoteTemplateFile.removeObserver(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (remoteTemplateFile != null) {
            remoteTemplateFile.removeObserver(this);
        }
        // Stops any page load still running once the view leaves the window.
        webView.stopLoading();

        // For example, opened at 1000 ms and finished at 1800 ms logs a success of 800 ms; if the
        // page never finished, loadFinishTime is still 0 and the time since opening is logged as a
        // failure.
        if (openStartTime < loadFinishTime) {
            UsageEvent.logTiming("rssview_open_total_succeed", loadFinishTime - openStartTime);
        } else {
            UsageEvent.logTiming("rssview_open_total_fail", System.currentTimeMillis() - openStartTime);
        }
    }

    final String getCustomClasses() {
        StringBuilder customClasses = new StringBuilder();
        // For example, cssClasses "dark" gives "dark fullscreen"; null or an empty string gives
        // just "fullscreen", with no leading space.
        if (item.cssClasses != null) {
            customClasses.append(item.cssClasses);
        }
        if (customClasses.length() > 0) {
            customClasses.append(" ");
        }

        customClasses.append("fullscreen");

        return customClasses.toString();
    }

    @Override
    protected int getLayoutId() {
        // Tablets use a separate layout, and on tablets bindViews does not set up the action bar.
        return isTablet ? R.layout.rss_detail_hc : R.layout.rss_detail;
    }

    @Override
    protected final void bindViews() {
        super.bindViews();
        if (!isTablet) {
            FLActionBar actionBar = (FLActionBar) findViewById(R.id.action_bar);
            actionBar.createHomeButton(true, false);
            actionBar.setSectionBarDefault(true, false);
        }
        // The constructor uses webView right after inflateLayout(), so it has to be bound by then.
        webView = (FLWebView) findViewById(R.id.web_view);
    }

    final void showLoadingIndicator() {
        // Must run on the UI thread; the check uses this name as its label.
        flipboardManager.checkUiThread("RSSDetailView:showLoadingIndicator");
        // Tablets use the loading view and phones the busy view; either may still be null.
        View indicator = FlipboardApplication.instance.tabletMode ? loadingView : busyView;
        // An indicator that is already visible is left alone, so it does not fade in again.
        if (indicator != null && indicator.getVisibility() != VISIBLE) {
            if (shouldAnimate()) {
                indicator.startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
            }
            indicator.setVisibility(VISIBLE);
        }
    }

    /**
     * Created lazily by the chrome client and kept for reuse across videos in this view.
     */
    FLVideoDialogFragment videoFragment;

    final void hideLoadingIndicator() {
        final View indicator = FlipboardApplication.instance.tabletMode ? loadingView : busyView;
        // Nothing happens when there is no indicator or it is already hidden, so repeated calls
        // from error and finish callbacks are harmless.
        if (indicator != null && indicator.getVisibility() == VISIBLE) {
            flipboardManager.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    int delay = 0;
                    if (shouldAnimate()) {
                        Animation animation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
                        indicator.startAnimation(animation);
                        // The delay equals the fade-out length, so the view becomes invisible only
                        // after the animation ends; without animation it hides at once.
                        delay = (int) animation.getDuration();
                    }
                    flipboardManager.postToMainAfter(delay, new Runnable() {
                        @Override
                        public void run() {
                            indicator.setVisibility(INVISIBLE);
                        }
                    });
                }
            });
        }
    }

}
