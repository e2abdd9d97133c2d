/*
 * Receives the server's answer to a token login started by LoginActivity.loginWithToken, for both
 * the "googleplus" and "samsung" providers. Both callbacks dismiss the progress dialog on the main
 * thread and, for "googleplus", clear the used token from the client. A successful UserInfo goes
 * to FlipboardManager.loginWithUserInfo with a GoogleUserInfoObserver, which continues in
 * GoogleSignInSuccessRunnable. Failures record a funnel event and show an alert only while the
 * activity is resumed.
 */
package flipboard.activities;

import flipboard.app.R;

import flipboard.io.FunnelUsageEvent;
import flipboard.objs.UserInfo;
import flipboard.service.DialogHandler;
import flipboard.service.Flap;
import flipboard.service.Flap$TypedResultObserver;
import flipboard.service.FlipboardManager;

class GoogleSignInResultObserver implements Flap$TypedResultObserver {
    final LoginActivity activity;
    final String provider;
    final String token;

    GoogleSignInResultObserver(LoginActivity activity, String provider, String accessToken) {
        this.activity = activity;
        this.provider = provider;
        this.token = accessToken;
    }

    @Override
    public final void onResult(Object result) {
        UserInfo userInfo = (UserInfo) result;
        // activity.progressDialog is read now, so if ShowProgressRunnable never created a dialog
        // it passes null, which DismissProgressRunnable ignores.
        activity.flipboardManager.runOnMainThread(new DismissProgressRunnable(activity, activity.progressDialog));

        // Only the "googleplus" path created a client with a token; on the "samsung" path
        // googlePlusClient can be null, and this check keeps that path away from it.
        if (provider.equals("googleplus")) {
            activity.googlePlusClient.clearToken(token);
        }

        if (userInfo.success) {
            FlipboardManager flipboardManager = FlipboardManager.instance;
            flipboardManager.loginWithUserInfo(userInfo, new GoogleUserInfoObserver(this, userInfo));
        } else {
            FunnelUsageEvent.trackEventWithProperty("GoogleSSOLogin failed", "service", "flipboard");

            FlipboardActivity fa = activity;
            // A result that arrives while the activity is not resumed shows no alert.
            if (fa != null && fa.resumed) {
                String errorMsg = userInfo.errorMessage;
                // When the server sends no message, the generic could-not-log-in text is used
                // instead.
                if (errorMsg == null) {
                    errorMsg = fa.getString(R.string.could_not_log_in);
                }
                activity.log.error("Login to flipboard failed after obtaining Google plus sign-in token: %s", errorMsg);
                DialogHandler.showAlertDialog(activity, fa.getString(R.string.login_failed_title), errorMsg, true);
            }
        }
    }

    @Override
    public final void onError(String error) {
        activity.flipboardManager.runOnMainThread(new DismissProgressRunnable(activity, activity.progressDialog));

        FunnelUsageEvent.trackEventWithProperty("GoogleSSOLogin failed", "service", "flipboard");

        if (provider.equals("googleplus")) {
            activity.googlePlusClient.clearToken(token);
        }

        // The error string "418" selects the maintenance dialog instead of the login-failed alert.
        if (error.equals("418")) {
            DialogHandler.showMaintenanceDialog(activity);
        } else {
            FlipboardActivity fa = activity;
            // As in onResult, the alert appears only while the activity is resumed.
            if (fa != null && fa.resumed) {
                String errorMsg = activity.getString(R.string.could_not_log_in);
                DialogHandler.showAlertDialog(activity, activity.getString(2131493212), errorMsg, true);
            }
        }
    }
}
