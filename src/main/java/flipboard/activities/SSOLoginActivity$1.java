package flipboard.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import flipboard.app.R;
import flipboard.io.NetworkManager;
import flipboard.json.JSONParser;
import flipboard.objs.ConfigService;
import flipboard.objs.UserInfo;
import flipboard.service.DialogHandler;
import flipboard.service.FlipboardManager;
import flipboard.util.HttpUtil;

import java.io.IOException;

/**
 * Both activity and ssoActivity are given the same SSOLoginActivity by onCreate, seen as its two
 * types.
 */
class SSOLoginActivity$1 extends WebViewClient {
    final FlipboardActivity activity;
    final ConfigService serviceConfig;
    final SSOLoginActivity ssoActivity;

    SSOLoginActivity$1(SSOLoginActivity ssoActivity, FlipboardActivity fA, ConfigService cS) {
        this.ssoActivity = ssoActivity;
        this.activity = fA;
        this.serviceConfig = cS;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if(this.ssoActivity.resumed) {
            // This runs for every URL before it is classified, so ordinary pages also reopen the
            // login dialog until their load finishes.
            DialogHandler.showLoginDialog(this.activity, "facebook", "web,",
                    "FlipSSOLogin Cancelled");
            if(url.startsWith("flipboard://yoyo?json=")) {
                // The prefix is 22 characters long, so the payload is everything from index 22
                // onward.
                String yoyoResult = url.substring("flipboard://yoyo?json=".length());
                try {
                    // If decoding or parsing throws IOException, it is logged below, and the
                    // method still dismisses the dialog and returns true.
                    String jsonUser = HttpUtil.urlDecode(yoyoResult);
                    JSONParser parser = new JSONParser(jsonUser);
                    UserInfo userInfo = parser.readUserInfo();

                    if (userInfo.success) {
                        // On success the parsed object is replaced by the user info from
                        // getUserInfo before login, which runs asynchronously and reports through
                        // SSOLoginActivity$2.
                        userInfo = userInfo.getUserInfo();
                        FlipboardManager.instance.loginWithUserInfo(userInfo,
                                new SSOLoginActivity$2(ssoActivity));
                    } else {
                        // error 1103 closes the login without a message
                        if(userInfo.errorCode != 1103) {
                            String message;
                            // A request id wins over the error code, so error 1102 with a request
                            // id shows the id, not the busy message; 1103 is checked first and
                            // always finishes.
                            if(userInfo.requestId != null) {
                                message = userInfo.requestId.toString();
                            } else if (userInfo.errorCode == 1102) {
                                message = ssoActivity.getResources().getString(R.string.dialog_login_error_server_busy_message);
                            } else {
                                message = ssoActivity.getResources().getString(R.string.dialog_login_error_default_message);
                            }
                            String title = ssoActivity.getString(R.string.dialog_login_error_title);
                            DialogHandler.showAlertDialog(activity, title, message, true);
                        } else {
                            ssoActivity.finish();
                        }
                    }
                } catch(IOException e) {
                    SSOLoginActivity.serviceLog.errorException(e);
                }
                // No page load follows to dismiss the dialog shown above.
                ssoActivity.fragmentManager.executePendingTransactions();
                DialogHandler.dismissDialog(activity, "loading");
                return true;
            }
            // Store links open outside the web view, and this page load is cancelled by returning
            // true.
            if(url.startsWith("market:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                ssoActivity.startActivity(intent);
                // Pending fragment transactions are run first, so the dismissal works on the
                // current fragment state.
                ssoActivity.fragmentManager.executePendingTransactions();
                DialogHandler.dismissDialog(activity, "loading");
                return true;
            }
            // Returning false lets the web view load the URL itself, and onPageFinished then
            // dismisses the dialog.
            return false;
        }
        // page loads are blocked while the activity is not resumed
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (ssoActivity.resumed) {
            // Estimated request bytes are counted for each page load started while the activity is
            // resumed.
            NetworkManager.instance.addEstimatedRequestBytes(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (ssoActivity.resumed) {
            DialogHandler.dismissDialog(activity, "loading");
        }
    }
}
