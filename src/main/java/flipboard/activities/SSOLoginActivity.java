/*
 * Signs the user in to the "facebook" service in a web view. onCreate looks up the service's
 * ConfigService and lays out a full-screen window on phones, or a wrap-content popup on tablets
 * sized from config values. It then clears cookies, installs SSOLoginActivity$1 as the web view
 * client, shows the login dialog and loads the loginWithSSO URL. The client and its observers then
 * finish the activity. serviceConfig must be set before applyWindowSize reads it, and
 * onConfigurationChanged reapplies the size in tablet mode.
 */
package flipboard.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.objs.ConfigService;
import flipboard.service.DialogHandler;
import flipboard.service.FlipboardManager;
import flipboard.service.User;
import flipboard.util.Log;

/**
 * Signs the user in through a web view using single sign-on.
 */
public class SSOLoginActivity extends FlipboardActivity {
    /**
     * Public and static so SSOLoginActivity$1 can log parse failures through it.
     */
    public static Log serviceLog = Log.getLogger("servicelogin");

    private final String serviceName = "facebook";

    private ConfigService serviceConfig;

    @Override
    protected final void onBackPressedDone() {
        // Leaving by back uses no enter animation and fades this screen out.
        overridePendingTransition(0, R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If super.onCreate has already finished the activity, the rest of the setup is skipped.
        if(isFinishing()) {
            return;
        }

        this.serviceConfig = flipboardManager.getConfigService(String.valueOf(serviceName));
        // Without a config for the service, the activity finishes before any layout or web view is
        // created.
        if(this.serviceConfig == null) {
            Log.mainLog.error("No service config in LoginActvity for service=%s", serviceName);
            finish();
            return;
        }

        final ConfigService config = this.serviceConfig;

        if (!FlipboardApplication.instance.tabletMode) {
            setContentView(R.layout.login);
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        } else {
            setContentView(R.layout.popup_window_layout);
            getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Sizing must follow setContentView, because applyWindowSize changes the first child
            // of the content view.
            applyWindowSize();
        }

        swipeEnabled = false;
        User currentUser = flipboardManager.currentUser;
        // The service name goes to buildUrl under the key "service", together with the current
        // user.
        String loginUrl = FlipboardManager.instance.buildUrl("/v1/flipboard/loginWithSSO",
                currentUser, "service", this.serviceName);
        final WebView accountWebview = (WebView) findViewById(R.id.account_webview);
        WebSettings webSettings = accountWebview.getSettings();
        // Passwords are not saved and both caches are off, so each sign-in fetches the pages
        // fresh.
        webSettings.setSavePassword(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAppCacheEnabled(false);

        // createInstance comes before the CookieManager call, and clearing all cookies means no
        // session from an earlier sign-in goes with the login page.
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie();

        accountWebview.setWebViewClient(new SSOLoginActivity$1(this, this, config));
        // The dialog is shown before the load starts, and onPageFinished in the client dismisses
        // it.
        DialogHandler.showLoginDialog(this, this.serviceName, "web,", "FlipSSOLogin Cancelled");
        accountWebview.loadUrl(loginUrl);
    }


    private void applyWindowSize() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        // Sizing happens only when premiumRank or retryCount is positive; otherwise the popup
        // keeps its wrap-content layout.
        if (serviceConfig.premiumRank > 0 || serviceConfig.retryCount > 0) {
            int width;
            int height;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                width = serviceConfig.premiumRank;
                height = serviceConfig.retryCount;
            } else {
                // In landscape, timeoutSeconds and maxAttempts give the width and height.
                width = serviceConfig.timeoutSeconds;
                height = serviceConfig.maxAttempts;
            }

            ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content);
            View popupView = viewGroup.getChildAt(0);
            ViewGroup.LayoutParams params = popupView.getLayoutParams();

            // A zero value means wrap content; any other value is in dip, so 400 at density 2.0
            // becomes 800 pixels.
            if (width == 0) {
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, displayMetrics);
            }

            if (height == 0) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, displayMetrics);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the tablet popup is resized; the phone window already matches its parent.
        if (FlipboardApplication.instance.tabletMode) {
            applyWindowSize();
        }
    }

    @Override
    public final String getActivityUsageId() {
        // Identifies this screen as "login" for usage tracking.
        return "login";
    }
}
