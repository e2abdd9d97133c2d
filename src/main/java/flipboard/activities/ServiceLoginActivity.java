/*
 * Links one external service to the current user's account. The intent's "service" extra chooses
 * one of four paths: a Facebook fragment when the Facebook app is installed, Google Play services
 * sign-in for googleplus and youtube, a username/password form when the service config's shortName
 * is "native", and otherwise a WebView on the server's /v1/users/services page. The web, native
 * and Google paths all end in onServiceLoginSuccess, which refreshes matching sections, adds the
 * account and then opens the new section or finishes. Dialogs tagged "loading" and
 * "authenticating" cover pending work and are dismissed by tag. UI callbacks check the inherited
 * resumed flag, so results that arrive while paused are dropped.
 */
package flipboard.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLWebViewNoScale;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.io.NetworkManager;
import flipboard.io.UsageEvent;
import flipboard.json.JSONParser;
import flipboard.objs.ConfigService;
import flipboard.objs.UserInfo;
import flipboard.service.Account;
import flipboard.service.DialogHandler;
import flipboard.service.Flap;
import flipboard.service.Flap$TypedResultObserver;
import flipboard.service.Flap$AccountRequestObserver;
import flipboard.service.Flap$ServiceLoginXauthRequest;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.util.AndroidUtil;
import flipboard.util.GooglePlusSignInClient;
import flipboard.util.GooglePlusSignInClient$GooglePlusSignInListener;
import flipboard.util.HelpshiftHelper;
import flipboard.util.HttpUtil;
import flipboard.util.Log;
import flipboard.util.Observer;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class ServiceLoginActivity extends FlipboardActivity
    implements TextWatcher, GooglePlusSignInClient$GooglePlusSignInListener {

    /**
     * Shared logger for parse failures in the web callback, malformed URLs in the nytimes callback
     * and Google token errors.
     */
    public static Log log = Log.getLogger("servicelogin");
    /**
     * Required intent extra; onCreate finishes at once when it is null. It is also the service
     * name sent in usage events, the sync broadcast and account creation.
     */
    String service;
    /**
     * From the "subscribe" extra, default false. It adds subscribe=true to the web login URL and,
     * for nytimes or ft, marks the usage event as an upgrade or a purchase.
     */
    boolean subscribe;
    /**
     * Defaults to true. When set, a successful login launches the new section before finishing;
     * otherwise the activity only finishes.
     */
    boolean viewSectionAfterSuccess;
    /**
     * Section handed back by the addAccountFromUserInfo observer, read later to build the launch
     * intent.
     */
    Section section;
    /**
     * Copied into every login usage event as "from"; it is null when the extra is absent.
     */
    String fromSource;

    /**
     * Set only by startNativeLogin; afterTextChanged and onNativeSubmitClicked assume the native
     * layout is showing.
     */
    private EditText usernameEdit;
    private EditText passwordEdit;
    private Button submitButton;

    /**
     * Set for normal oauth processes.
     */
    private FLWebViewNoScale webView;

    /**
     * Config of the service being logged in to.
     */
    private ConfigService serviceConfig;

    /**
     * Uptime of the last back press that was allowed to step the WebView back, used to ignore
     * presses less than 400 ms apart.
     */
    private long lastBackPressTime;
    /**
     * Created lazily by startGooglePlusSignIn and then reused; onActivityResult uses it only after
     * a null check.
     */
    GooglePlusSignInClient googlePlusSignInClient;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The superclass may already have finished the activity, in which case no setup is done.
        if (isFinishing()) {
            return;
        }

        Intent intent = getIntent();
        service = intent.getStringExtra("service");
        subscribe = intent.getBooleanExtra("subscribe", false);
        // Unlike the other flags, this one defaults to true when the extra is missing.
        viewSectionAfterSuccess = intent.getBooleanExtra("viewSectionAfterSuccess", true);
        fromSource = intent.getStringExtra("extra_content_discovery_from_source");

        if (service == null) {
            Log.mainLog.error("missing service for LoginActvity");
            finish();
            return;
        }

        // Every path below reads serviceConfig, so a service without config ends the activity.
        serviceConfig = flipboardManager.getConfigService(String.valueOf(service));
        if (serviceConfig == null) {
            Log.mainLog.error("No service config in LoginActvity for service=%s", service);
            finish();
            return;
        }

        if ("facebook".equals(service)) {
            Fragment fragment = null;
            // The fragment handles Facebook only when the Facebook app is installed. Otherwise
            // fragment stays null and Facebook falls through to the generic web or native choice
            // below.
            if (service.equals("facebook") && AndroidUtil.isPackageInstalled("com.facebook.katana")) {
                fragment = new FacebookAuthenticateFragment();
                Bundle args = new Bundle();
                args.putSerializable("fragmentAction", FacebookAuthenticateFragment$FragmentAction.ADD_TO_EXISTING_ACCOUNT);
                args.putBoolean("openNewSessionOnCreate", true);
                args.putBoolean("startSectionAfterSuccess", viewSectionAfterSuccess);
                fragment.setArguments(args);
            }

            if (fragment != null) {
                // The fragment is added over the content root, and onCreate returns without
                // setting a layout of its own.
                fragmentManager.beginTransaction().add(android.R.id.content, fragment).commit();
                fragmentManager.beginTransaction().show(fragment);
                return;
            }
        }

        // Google-based services use Play services only when availability is exactly SUCCESS; in
        // any other state they fall through to the web or native flow.
        if (("googleplus".equals(service) || "youtube".equals(service))
            && (GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext())
                == ConnectionResult.SUCCESS)) {
            // Scope 2 means googleplus and 3 means youtube. onSignInSucceeded maps these same
            // numbers back to service names, so both places must change together.
            int authScopeType = 0;
            if ("googleplus".equals(service)) {
                authScopeType = 2;
            } else if ("youtube".equals(service)) {
                authScopeType = 3;
            }
            startGooglePlusSignIn(authScopeType);
            return;
        }

        boolean handleLoginNatively = false;
        // Only an exact shortName of "native" selects the form; a null shortName goes to web
        // login.
        if (serviceConfig.shortName != null && serviceConfig.shortName.equals("native")) {
            handleLoginNatively = true;
        }

        if (handleLoginNatively) {
            startNativeLogin(serviceConfig);
        } else {
            startWebLogin(service);
        }
    }

    private void startNativeLogin(ConfigService service) {

        setContentView(R.layout.login_native);

        TextView headerView = (TextView)findViewById(R.id.ab_title);
        // Sets the header text from the service's display title.
        headerView.setText(service.getDisplayTitle());

        usernameEdit = (EditText)findViewById(R.id.username_spinner);
        usernameEdit.addTextChangedListener(this);
        passwordEdit = (EditText)findViewById(R.id.password_spinner);
        passwordEdit.addTextChangedListener(this);

        Window window = getWindow();
        // Keeps the soft keyboard visible so the user can type at once.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        submitButton = (Button)findViewById(R.id.submit_button);
        // onNativeSubmitClicked casts the clicked view's tag back to ConfigService, so it must be
        // called with this button.
        submitButton.setTag(service);
    }

    /**
     * Clears cookies and does initial setup of the WebViewClient for normal oauth login.
     */
    private void startWebLogin(final String service) {
        // Phones get a full-screen layout. Tablets get a panel that wraps its content, and
        // applyLayoutSize may then give that panel fixed dp sizes from the service config.
        if (!FlipboardApplication.instance.tabletMode) {
            setContentView(R.layout.login_screen);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            setContentView(R.layout.login_panel);
            getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            applyLayoutSize();
        }
        // Only the web path clears the inherited swipeEnabled flag; the other paths leave it as it
        // was.
        swipeEnabled = false;

        //std login
        final User user = flipboardManager.currentUser;
        final String url;
        // buildUrl takes alternating key/value pairs after the user, so the subscribe case adds
        // one more pair, subscribe=true.
        if (subscribe) {
            url = flipboardManager.buildUrl("/v1/users/services",
                    user, "loginService", service, "subscribe", true);

        } else {
            url = flipboardManager.buildUrl("/v1/users/services", user, "loginService", service);
        }

        webView = (FLWebViewNoScale) findViewById(R.id.login_webview);
        final WebSettings settings = webView.getSettings();
        // No passwords, form data or cached pages are kept, so every login loads afresh.
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAppCacheEnabled(false);

        // When the config setting maxAttempts is true, each "Safari" not already preceded by
        // "Mobile " becomes "Mobile Safari". For example "Version/4.0 Safari/534" turns into
        // "Version/4.0 Mobile Safari/534", while a user agent that already has "Mobile Safari" is
        // left as it is because of the negative lookbehind.
        if (FlipboardManager.instance.getConfigSetting().maxAttempts) {
            String ua = settings.getUserAgentString();
            String userAgentFix = "(?<!Mobile )Safari";
            if (ua != null) {
                settings.setUserAgentString(ua.replaceAll(userAgentFix, "Mobile Safari"));
            }
        }

        // clear cookies
        CookieSyncManager.createInstance(this);
        final CookieManager cm = CookieManager.getInstance();
        // All cookies are removed before the first load, so a session from an earlier login cannot
        // carry over. Cookies are then accepted for the new login.
        cm.removeAllCookie();
        cm.setAcceptCookie(true);
        // Start time for the login duration reported in the usage event on success.
        final long initialPageLoad = System.currentTimeMillis();

        // Looked up before any page loads, so it reflects the account as it was before this login.
        // That is what lets a subscribe login for nytimes or ft be logged as an upgrade rather
        // than a purchase.
        final Account account =
                FlipboardManager.instance.currentUser.getAccountByService(service);


        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // flipboard://yoyo?json=<url-encoded-json>
                if (!resumed) {
                    // While the activity is not resumed, every navigation is blocked.
                    return true;
                } else {
                    // The loading dialog is shown again for each intercepted navigation. Branches
                    // that return true dismiss it at the end; pages left to the WebView get it
                    // dismissed in onPageFinished.
                    DialogHandler.showLoginDialog(ServiceLoginActivity.this, service, "web", "Login Cancelled");
                    if (url.startsWith("flipboard://yoyo?json=")) {
                        try {
                            // The server reports its result by navigating to the yoyo prefix
                            // followed by URL-encoded JSON. The prefix is cut off, and the rest is
                            // decoded and parsed into a UserInfo.
                            String jsonser = HttpUtil.urlDecode(url.substring("flipboard://yoyo?json=".length()));

                            JSONParser jp = new JSONParser(jsonser);
                            UserInfo userInfo = jp.readUserInfo();
                            if (userInfo.success) {
                                Bundle additionalUsageInfo = new Bundle();
                                if (subscribe && service != null &&
                                    (service.equals("nytimes") || service.equals("ft"))) {
                                    // An existing account means an upgrade, and the old
                                    // subscription level is recorded. No account means a purchase.
                                    if (account != null) {
                                        additionalUsageInfo.putString("originalSubscriptionLevel",
                                            account.service.subscriptionLevel);
                                        additionalUsageInfo.putString("additionalAction", "upgrade");
                                    } else {
                                        additionalUsageInfo.putString("additionalAction", "purchase");
                                    }
                                }
                                // Success is handled before "from" is added. The bundle is read
                                // only by the usage log call that follows.
                                onServiceLoginSuccess(userInfo.getRoot());
                                additionalUsageInfo.putString("from", fromSource);
                                UsageEvent.logConfigure("login", null, System.currentTimeMillis() - initialPageLoad,
                                    service, null, "web",
                                    additionalUsageInfo);
                            } else {
                                // Error code 1103 closes the screen with no alert. Any other
                                // failure shows the server's displayMessage, or a generic message
                                // when it is null, and leaves the WebView open.
                                if (userInfo.errorCode == 1103) {
                                    finish();
                                    return true;
                                }


                                String msg = userInfo.displayMessage;
                                if (msg == null) {
                                    msg = getResources().getString(R.string.something_went_wrong_message);
                                }
                                String title = getString(R.string.something_went_wrong_title);

                                DialogHandler.showAlertDialog(ServiceLoginActivity.this, title, msg, true);
                            }
                        } catch (IOException ex) {
                            // A decode or parse failure is only logged. Control still reaches the
                            // dismissal below, and the navigation is consumed.
                            log.errorException(ex);
                        }
                    } else if (url.startsWith("flipboard://openUrl?url=")) {
                        // openUrl hands the inner url parameter to an external viewer, while the
                        // WebView stays on its current page.
                        Uri parsedUri = Uri.parse(url);
                        String redirectUrlString = parsedUri.getQueryParameter("url");
                        final Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(redirectUrlString));
                        startActivity(intent);
                    } else if ("nytimes".equals(service)) {
                        // For nytimes, every URL not matched above goes through
                        // handleNytimesCallback, and its result alone decides whether the WebView
                        // loads the URL.
                        return handleNytimesCallback(url, user);
                    } else if (url.startsWith("market:")) {
                        // Store links are opened outside the WebView.
                        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } else if (url.startsWith("mailto:")) {
                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                        emailIntent.setType("text/html");
                        emailIntent.setData(Uri.parse(url));
                        // Email links finish this screen and open a mail app when one can handle
                        // ACTION_SENDTO; otherwise the WebView is left to handle the URL.
                        if (AndroidUtil.isIntentResolvable(ServiceLoginActivity.this, emailIntent)) {
                            ServiceLoginActivity.this.finish();
                            startActivity(emailIntent);
                            return true;
                        }
                        return false;
                    } else {
                        return false;
                    }
                    // The dialog shown above is committed first, so that it can be found and dismissed.
                    fragmentManager.executePendingTransactions();
                    DialogHandler.dismissDialog(ServiceLoginActivity.this, "loading");
                    return true;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (resumed) {
                    // While resumed, each page load is added to the network manager's estimated
                    // request bytes.
                    NetworkManager.instance.addEstimatedRequestBytes(url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (resumed) {
                    DialogHandler.dismissDialog(ServiceLoginActivity.this, "loading");
                }
            }
        });

        // This dialog covers the first page; onPageFinished dismisses it.
        DialogHandler.showLoginDialog(this, service, "web", "Login Cancelled");
        webView.loadUrl(url);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Both fields share this one watcher, so it reads both fields rather than only the edited
        // one. Submit is enabled only when both are non-empty; for example "bob" with an empty
        // password keeps it disabled.
        Editable username = usernameEdit.getText();
        Editable password = passwordEdit.getText();

        boolean submitEnabled = (username != null && username.length() > 0) &&
            (password != null && password.length() > 0);

        submitButton.setEnabled(submitEnabled);
    }

    public void onNativeSubmitClicked(View view) {
        final long startTime = System.currentTimeMillis();
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard before the authenticating dialog appears.
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        String username = usernameEdit.getText().toString();
        String password = passwordEdit.getText().toString();

        // The authenticating dialog is dismissed in both observer callbacks.
        DialogHandler.showAuthenticatingDialog(this, "native", service);

        ConfigService configService = (ConfigService) view.getTag();
        final Flap flap = flipboardManager.getFlap();
        final User user = flipboardManager.currentUser;
        Flap$AccountRequestObserver xObserver = new Flap$AccountRequestObserver() {
            @Override
            public void onResult(final UserInfo result) {
                // Both callbacks move to the main thread before touching dialogs, toasts or the
                // finish flow.
                flipboardManager.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogHandler.dismissDialog(ServiceLoginActivity.this, "authenticating");
                        getToast().showWithIcon(R.drawable.status_checkmark, getString(R.string.login_success));
                        Bundle additionalUsageInfo = new Bundle();
                        additionalUsageInfo.putString("from", fromSource);
                        UsageEvent.logConfigure("login", null, System.currentTimeMillis() - startTime,
                            service, null, "xauth", additionalUsageInfo);
                        onServiceLoginSuccess(result.getRoot());
                    }
                });
            }

            @Override
            public void onError(int errorCode, String response) {
                flipboardManager.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogHandler.dismissDialog(ServiceLoginActivity.this, "authenticating");
                        getToast().showWithIcon(R.drawable.status_close, getString(R.string.login_error));
                    }
                });
            }
        };
        // The request uses the ConfigService taken from the button tag. In the native path it
        // comes from the same lookup as serviceConfig.
        new Flap$ServiceLoginXauthRequest(flap, user, configService).login(username, password, xObserver);
    }

    public void onHelpClicked(View view) {
        // Opens help with no specific topic.
        HelpshiftHelper.openHelpForTopic(this, null);
    }

    private void applyLayoutSize() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Sizing applies only when premiumRank or retryCount is positive. If both are zero, the
        // landscape values are ignored too. Portrait uses premiumRank by retryCount and landscape
        // uses timeoutSeconds by maxAttempts, all in dp. A zero dimension means wrap content; for
        // example premiumRank 540 with retryCount 0 on a density-2 screen gives a width of 1080 px
        // and a wrapped height.
        if (serviceConfig.premiumRank > 0 || serviceConfig.retryCount > 0) {
            int width;
            int height;

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                width = serviceConfig.premiumRank;
                height = serviceConfig.retryCount;
            } else {
                width = serviceConfig.timeoutSeconds;
                height = serviceConfig.maxAttempts;
            }

            ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
            if (contentView != null) {
                // Sizes the first child of the content root, which is the layout set by
                // setContentView. The layout params are changed in place.
                View root = contentView.getChildAt(0);
                if (root != null) {
                    ViewGroup.LayoutParams lp = root.getLayoutParams();

                    if (width == 0) {
                        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    } else {
                        lp.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, dm);
                    }

                    if (height == 0) {
                        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    } else {
                        lp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, dm);
                    }
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Sizes are applied again after every configuration change, because portrait and landscape
        // read different fields.
        applyLayoutSize();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 7737 is the Google SSO request
        if (requestCode == 7737 &&
            resultCode == Activity.RESULT_OK) {
            if (googlePlusSignInClient != null) {
                // fetchToken is run through executeTask rather than on the thread that delivers
                // the result.
                flipboardManager.executeTask("ServiceLoginActivity:onActivityResult:REQUEST_GOOGLE_SSO:RESULT_OK",
                    new Runnable() {
                        @Override
                        public void run() {
                            googlePlusSignInClient.fetchToken();
                        }
                    });
            }
        } else if (requestCode == 9000 &&
            resultCode == Activity.RESULT_OK) {
            // Request 9000 returning OK clears the authenticating dialog and reconnects the
            // client. Cancelling either request closes the screen with a slide-down exit.
            DialogHandler.dismissDialog(this, "authenticating");
            if (googlePlusSignInClient != null) {
                googlePlusSignInClient.connect();
            }
        } else if (requestCode == 9000 &&
            resultCode == Activity.RESULT_CANCELED) {
            overridePendingTransition(2130968591, R.anim.slide_down_out);
            finish();
        } else if (requestCode == 7737 &&
            resultCode == Activity.RESULT_CANCELED) {
            overridePendingTransition(2130968591, R.anim.slide_down_out);
            finish();
        }
    }


    protected final boolean handleNytimesCallback(String url, User user) {
        try {
            URL parsedUrl = new URL(url);
            // Only a path ending in success.html whose query contains NYT-S= is intercepted. The
            // whole query is passed as the url parameter to /v1/users/nytimesCallback and loaded
            // in the same WebView. For example, .../success.html?NYT-S=abc loads the callback with
            // url=NYT-S=abc.
            if (parsedUrl.getPath().endsWith("success.html") && parsedUrl.getQuery() != null
                && parsedUrl.getQuery().contains("NYT-S=")) {
                String callbackUrl = flipboardManager.buildUrl("/v1/users/nytimesCallback", user,
                    "url", parsedUrl.getQuery());
                webView.loadUrl(callbackUrl);
                return true;
            }
        } catch (MalformedURLException e) {
            // A URL that java.net.URL cannot parse is logged, and the WebView is left to load it.
            log.warnException(e);
        }
        return false;
    }


    protected final void onServiceLoginSuccess(UserInfo userInfo) {
        // RESULT_OK is set first, so the caller sees success even though finish comes later from
        // the observer.
        setResult(RESULT_OK);
        final User user = flipboardManager.currentUser;

        AndroidUtil.sendSyncUserBroadcast(user.uid, flipboardManager.trackingUuid, service);
        // Every section of the user whose TOC service matches this service is refreshed with
        // fetchNew2(true).
        for (Section section : user.sections) {
            if (section.tocSection.service.equals(service)) {
                section.fetchNew2(true);
            }
        }

        // The observer runs its work on the main thread and acts only while resumed. If the
        // activity is paused when the account arrives, nothing is launched and the activity is not
        // finished.
        flipboardManager.addAccountFromUserInfo(service, userInfo,
            "usageSocialLogin",
            new Observer() {
                @Override
                public void onUpdate(Object observable, final Object section,
                    Object data) {
                    final FlipboardManager flipboardManager = (FlipboardManager) observable;
                    flipboardManager.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (resumed) {
                                // A null section only finishes the activity. Otherwise, if
                                // tryShowLimitedAccessAlert shows an alert, launching and
                                // finishing wait for its dismissal; if it returns false, the same
                                // steps run at once. The two copies below must stay the same.
                                if (section != null) {
                                    ServiceLoginActivity.this.section = (Section) section;

                                    if (!flipboardManager.tryShowLimitedAccessAlert(ServiceLoginActivity.this, service, false, new FLDialogAdapter() {
                                        @Override
                                        public void onDismiss(DialogFragment dialogFragment) {
                                            Activity activity = ServiceLoginActivity.this;
                                            if (viewSectionAfterSuccess) {
                                                Bundle args = new Bundle();
                                                args.putString("source", "serviceSignIn");
                                                args.putString("serviceIdentifier", service);
                                                Intent intent = ServiceLoginActivity.this.section.getLaunchIntent(activity, args);
                                                // Asks the launched section screen to update the
                                                // section, together with the source and service
                                                // identifier in args.
                                                intent.putExtra("update_section_if_needed", true);
                                                activity.startActivity(intent);
                                            }
                                            ServiceLoginActivity.this.finish();
                                        }
                                    })) {
                                        Activity activity = ServiceLoginActivity.this;
                                        if (viewSectionAfterSuccess) {
                                            Bundle args = new Bundle();
                                            args.putString("source", "serviceSignIn");
                                            args.putString("serviceIdentifier", service);
                                            Intent intent = ServiceLoginActivity.this.section.getLaunchIntent(activity, args);
                                            intent.putExtra("update_section_if_needed", true);
                                            activity.startActivity(intent);
                                        }
                                        ServiceLoginActivity.this.finish();
                                    }
                                } else {
                                    ServiceLoginActivity.this.finish();
                                }
                            }
                        }
                    });
                }
            });
    }


    @Override
    public void onBackPressed() {
        // With a WebView, back steps back through its history instead of closing. That happens
        // only when no touch is in progress and at least 400 ms have passed since the last
        // accepted press. For example, presses at 1000 and 1300 ms: the second goes to super and
        // closes the screen, and lastBackPressTime stays at 1000.
        if (webView != null) {
            long now = SystemClock.uptimeMillis();
            if (!flipboardManager.isTouching() && now - lastBackPressTime >= 400) {
                lastBackPressTime = now;
                if (webView.canGoBack()) {
                    webView.goBack();
                    return;
                }
            }
        }
        super.onBackPressed();
    }

    @Override
    public final String getActivityUsageId() {
        return "service_login";
    }

    private void startGooglePlusSignIn(int authOptionType) {
        // An existing client is reused, keeping its first authOptionType.
        if (googlePlusSignInClient == null) {
            googlePlusSignInClient = new GooglePlusSignInClient(this, authOptionType, this);
        }
        googlePlusSignInClient.signIn();
    }

    @Override
    public final void onSignInSucceeded(int authScopeType, final String authToken) {
        final Bundle additionalUserInfo = new Bundle();
        final String mService;
        // Maps the scope number back to the service name set in onCreate; any other value throws.
        if (authScopeType == 2) {
            mService = "googleplus";
        } else if (authScopeType == 3) {
            mService = "youtube";
        } else {
            throw new RuntimeException("Google plus sign in succeeds with a service that we don't know. authScopeType is " + authScopeType);
        }

        DialogHandler.showAuthenticatingDialog(this, "googleplussso", mService);
        // Exchanges the Google token for an account. The token is cleared in both outcomes once
        // the server has answered.
        flipboardManager.createAccountWithToken(mService, authToken, new Flap$TypedResultObserver<UserInfo>() {
            @Override
            public void onResult(final UserInfo result) {
                googlePlusSignInClient.clearToken(authToken);
                if (result.success) {
                    onServiceLoginSuccess(result);
                    additionalUserInfo.putString("from", fromSource);
                } else {
                    // On failure the authenticating dialog is dismissed, and the server's
                    // errorMessage, or a generic message, is shown only while resumed.
                    log.error("Login to flipboard with Google token error " + result.errorMessage);
                    DialogHandler.dismissDialog(ServiceLoginActivity.this, "authenticating");
                    String errorMessage = result.errorMessage;
                    if (resumed) {
                        String msg = errorMessage == null ? getString(R.string.something_went_wrong_message) : errorMessage;
                        DialogHandler.showAlertDialog(ServiceLoginActivity.this, getString(2131493138), msg, true);
                    }
                }
            }

            @Override
            public void onError(String error) {
                googlePlusSignInClient.clearToken(authToken);
                DialogHandler.dismissDialog(ServiceLoginActivity.this, "authenticating");
                // An error string of exactly "418" shows the maintenance dialog even when not
                // resumed; any other error shows the generic alert only while resumed.
                if (error.equals("418")) {
                    DialogHandler.showMaintenanceDialog(ServiceLoginActivity.this);
                } else {
                    if (resumed) {
                        String msg = getString(R.string.something_went_wrong_message);
                        DialogHandler.showAlertDialog(ServiceLoginActivity.this,
                            getString(R.string.something_went_wrong_title), msg, true);
                    }
                }
            }
        });
    }

    @Override
    public final void onSignInFailed(final String error) {
        // The dialog is dismissed even when paused; the client's error text becomes the alert body
        // only while resumed.
        DialogHandler.dismissDialog(ServiceLoginActivity.this, "authenticating");
        String title = getString(2131493138);
        if (resumed) {
            DialogHandler.showAlertDialog(ServiceLoginActivity.this, title, error, true);
        }
    }

    @Override
    public final void onSignInEnded() {
        // Do nothing for now.
    }
}
