/*
 * Extends WebView so every instance starts with JavaScript and DOM storage on, a user agent from
 * buildUserAgent, the current user's account cookies copied into the shared CookieManager, and
 * text zoom taken from the font-size preference. loadUrl and loadDataWithBaseURL stop with an
 * optional failure toast when the network is not usable (loadUrl exempts javascript: URLs). Both
 * re-post themselves to the main thread when called from another thread, and they rewrite URLs by
 * country before loading. loadUrl also adds app and language headers. Touch moves are reported to
 * an optional listener as drag and scroll deltas, and window visibility pauses or resumes the
 * view.
 */
package flipboard.gui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

import flipboard.activities.FlipboardActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.io.NetworkManager;
import flipboard.objs.ConfigSetting;
import flipboard.objs.UserService$Cookie;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;
import flipboard.util.Format;
import flipboard.util.HttpUtil;
import flipboard.util.Log;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 *  WebView with shared cookies
 */
@SuppressWarnings("unused")
public class FLWebView extends WebView {
    public static final Log LOG = Log.getLogger("FLWebView");

    private final FlipboardManager flipboardManager = FlipboardManager.instance;
    private FLWebView$TouchListener touchListener;
    /**
     * Raw screen Y and scroll Y recorded on the first pointer's ACTION_DOWN; ACTION_MOVE reports
     * deltas against them, and ACTION_UP resets both to 0.
     */
    private float lastTouchRawY;
    private float lastScrollY;
    private FLWebView$PostDrawListener postDrawListener;
    /**
     * Stays false when the view is built through the AttributeSet constructor; the Context-only
     * constructor passes true.
     */
    private boolean showErrorToasts;

    /**
     * Schemes loadUrl keeps in this view. marketSchemes is consulted only by the download
     * listener, so loadUrl offers market: URLs to another app.
     */
    public static final List<String> allowedSchemes = Arrays.asList("javascript", "flipboard", "flipmag", "http", "https");
    public static final List<String> marketSchemes = Arrays.asList("market");

    public FLWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    public FLWebView(Context context) {
        this(context, true);
    }

    /**
     * @param shouldShowErrorToasts true to show error messages when the webview can't navigate to a page
     */
    public FLWebView(Context context, boolean shouldShowErrorToasts) {
        super(context);
        showErrorToasts = shouldShowErrorToasts;
        initSettings();
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void initSettings() {
        setWebChromeClient(new FLWebChromeClient());

        WebSettings s = getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        // The default agent from the settings goes through buildUserAgent, so the Android mention
        // and the optional version suffix apply to every instance.
        s.setUserAgentString(buildUserAgent(s.getUserAgentString()));

        // Any exception while syncing cookies logs, shows an optional toast, finishes the hosting
        // activity and returns early, so setTextScale and the download listener are then never
        // installed. The casts require the context to be a FlipboardActivity on this path.
        try {
            CookieSyncManager.createInstance(getContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeExpiredCookie();
            for (Account account : flipboardManager.currentUser.accounts.values()) {
                List<UserService$Cookie> cookies = account.service.cookies;
                if (cookies != null) {
                    for (UserService$Cookie cookie : cookies) {
                        // Null values are skipped because value serves both as the URL given to
                        // setCookie and as the domain in the cookie string.
                        if (cookie.value == null) {
                            continue;
                        }
                        final String cookieString = Format.format("%s=%s; domain=%s", cookie.name, cookie.path, cookie.value);
                        cookieManager.setCookie(cookie.value, cookieString);
                    }
                    // Sync runs once per account that has a cookie list, after all of that
                    // account's cookies are set.
                    CookieSyncManager.getInstance().sync();
                }
            }
        } catch (Exception e) {
            Log.mainLog.errorException(e);
            if (showErrorToasts) {
                FLToast.showFailureToast((FlipboardActivity) getContext(), getContext().getResources().getString(R.string.unknown_error));
            }
            ((FlipboardActivity) getContext()).finish();
            return;
        }

        setTextScale(s);

        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                final String scheme = uri.getScheme();
                // A viewing intent starts only when the scheme is in neither list and some app
                // resolves it; other downloads are ignored.
                if (!(FLWebView.allowedSchemes.contains(scheme) || FLWebView.marketSchemes.contains(scheme))) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    if (AndroidUtil.isIntentResolvable(getContext(), intent)) {
                        getContext().startActivity(intent);
                    }
                }
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    protected void setTextScale(WebSettings s) {
        // Scale the user's font size preference by a resource-defined factor
        SharedPreferences prefs = flipboardManager.settings;
        int displayMetricsInt = getResources().getInteger(R.integer.display_metrics_int);
        // Multiplying before dividing keeps precision in integer math: font_size 120 with a factor
        // of 90 gives 120 * 90 / 100 = 108, and the default 100 yields the factor itself.
        int scale = prefs.getInt("font_size", 100) * displayMetricsInt / 100;

        // setTextZoom takes a percentage, so 100 leaves text at normal size.
        s.setTextZoom(scale);
    }

    /**
     * Appends the Flipboard version to the user agent when the config enables it,
     * and makes sure the user agent mentions Android.
     */
    public static String buildUserAgent(String userAgent) {
        ConfigSetting configSetting = FlipboardManager.instance.getConfigSetting();
        // With the flag off, a base agent "Foo/1.0" becomes "Foo/1.0, Android". With it on, "
        // Flipboard/<version>" is appended first, and ", Android" is added after that if still
        // missing.
        if (configSetting.videoAutoplay) {
            userAgent = Format.format("%s Flipboard/%s", userAgent, FlipboardApplication.instance.getAppVersionInfo());
        }

        if (!userAgent.contains("Android")) {
            userAgent = userAgent + ", Android";
        }
        return userAgent;
    }

    @Override
    public void loadUrl(String url) {
        // javascript: URLs are exempt because they run script in the current page rather than
        // fetch anything over the network.
        if (!NetworkManager.instance.isNetworkUsable() && !url.startsWith("javascript:")) {
            if (showErrorToasts)
                FLToast.showFailureToast((FlipboardActivity) getContext(), getContext().getResources().getString(R.string.mcache_network_not_available));
            return;
        }

        // Hand schemes that aren't in allowedSchemes to another app if one can handle them
        Uri parsedUri = Uri.parse(url);
        final String scheme = parsedUri.getScheme();
        // A null scheme, as from a relative string, is not in the list either, so it also tries an
        // intent; when no app resolves, loading continues in this view.
        if (!allowedSchemes.contains(scheme)) {
            Intent loadApp = new Intent(Intent.ACTION_VIEW, parsedUri);
            if (AndroidUtil.isIntentResolvable(getContext(), loadApp)) {
                getContext().startActivity(loadApp);
                return;
            }
        }

        // Posting loadUrl itself means the network and scheme checks run again on the main thread
        // before anything loads.
        if (!flipboardManager.isOnMainThread()) {
            final String flapUrl = url;
            flipboardManager.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    loadUrl(flapUrl);
                }
            });
        } else {
            // The rewritten URL is what gets loaded and what the Referer encodes.
            url = flipboardManager.downloadManager.rewriteUrlForCountry(url);
            Map<String, String> headers = new HashMap<>();
            headers.put("X-Flipboard-App", Format.format("%s-%s-%s", FlipboardApplication.instance.getAppVersionInfo(), FlipboardApplication.getDeviceModel(), FlipboardApplication.getOsVersion()));
            headers.put("Accept-Language", Locale.getDefault().toString());
            try {
                if (flipboardManager.getConfigSetting().notificationsEnabled) {
                    ConfigSetting setting = flipboardManager.getConfigSetting();
                    // apiBaseUrl's %@ placeholder becomes %s so Format inserts the encoded URL:
                    // "base/r?u=%@" yields "base/r?u=<encoded url>", and a null base gives an
                    // empty Referer. Both branches load the same URL and differ only in this
                    // header.
                    headers.put("Referer", Format.format(setting.apiBaseUrl != null ? setting.apiBaseUrl.replace("%@", "%s") : "", HttpUtil.encode(url)));
                    super.loadUrl(url, headers);
                } else {
                    super.loadUrl(url, headers);
                }
            } catch (NullPointerException e) {
                // Don't crash if the WebView throws an NPE while starting the load
                LOG.errorException(e);
                if (showErrorToasts) {
                    FLToast.showFailureToast((FlipboardActivity) getContext(), getContext().getResources().getString(R.string.unknown_error));
                }
            }
        }
    }

    @Override
    public void loadDataWithBaseURL(final String baseUrl, final String data, final String mimeType, final String encoding, final String historyUrl) {
        // Unlike loadUrl there is no javascript: exemption, so inline data is refused offline too.
        if (!NetworkManager.instance.isNetworkUsable()) {
            if (showErrorToasts) {
                FLToast.showFailureToast((FlipboardActivity) getContext(), getContext().getResources().getString(R.string.mcache_network_not_available));
            }
            return;
        }

        if (!flipboardManager.isOnMainThread()) {
            flipboardManager.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
                }
            });
        } else {
            try {
                // Only baseUrl is rewritten for country; data and historyUrl pass through
                // unchanged.
                super.loadDataWithBaseURL(flipboardManager.downloadManager.rewriteUrlForCountry(baseUrl), data, mimeType, encoding, historyUrl);
            } catch (NullPointerException e) {
                // Don't crash if the WebView throws an NPE while starting the load
                Log.mainLog.errorException(e);
                if (showErrorToasts) {
                    FLToast.showFailureToast((FlipboardActivity) getContext(), getContext().getResources().getString(R.string.unknown_error));
                }
            }
        }
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // INVISIBLE matches neither branch, so the view keeps its current paused or resumed state.
        if (visibility == View.GONE) {
            onPause();
        } else if (visibility == View.VISIBLE) {
            onResume();
        }
    }

    @Override
    public void stopLoading() {
        // Runs the UI-thread check, tagged with this method's name, before stopping.
        FlipboardManager.checkUiThread("FLWebView:stopLoading");
        super.stopLoading();
    }

    public void setTouchListener(FLWebView$TouchListener listener) {
        touchListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only events with action index 0 are tracked, so secondary-pointer events never move the
        // baseline; for these events getAction() equals the plain action code.
        if (event.getActionIndex() == 0) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchRawY = event.getRawY();
                    lastScrollY = getScrollY();
                    break;
                case MotionEvent.ACTION_UP:
                    lastTouchRawY = 0;
                    lastScrollY = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Example: DOWN at raw Y 500 with scroll 0, then a MOVE to raw Y 440 after the
                    // page scrolled to 60, reports a drag of -60 and a scroll delta of 60. The >=
                    // 0 test still passes after UP resets the baseline to 0.
                    if ((touchListener != null) && (lastTouchRawY >= 0)) {
                        touchListener.onTouchMoved(this, event.getRawY() - lastTouchRawY, getScrollY() - lastScrollY);
                    }
                    break;
            }
        }

        // If super throws, the event is still reported as consumed (true).
        boolean result = true;
        try {
            result = super.onTouchEvent(event);
        } catch (NullPointerException e) {
            // Don't crash if the WebView throws an NPE while handling the touch
            Log.mainLog.errorException(e);
        }

        return result;
    }

    public void setPostDrawListener(FLWebView$PostDrawListener postDrawListener) {
        this.postDrawListener = postDrawListener;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (postDrawListener != null) {
            getScrollX();
            getScrollY();
        }
    }
}
