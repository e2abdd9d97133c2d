/*
 * Starts Google+ sign-in. It marks a login in progress, creates a GooglePlusSignInClient that
 * reports back to the activity as its listener, shows a progress dialog and calls signIn().
 */
package flipboard.activities;

import flipboard.app.R;

import android.view.View;

import flipboard.io.FunnelUsageEvent;
import flipboard.service.DialogHandler;
import flipboard.util.GooglePlusSignInClient;

class GooglePlusClickListener implements View.OnClickListener {
    final LoginActivity activity;

    GooglePlusClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        FunnelUsageEvent.trackEvent("ClickedGoogleSSOinLogin");
        activity.loginInProgress = true;
        // The client is created only on the first click and reused by later clicks and by
        // onActivityResult.
        if (activity.googlePlusClient == null) {
            activity.googlePlusClient = new GooglePlusSignInClient(activity, 1, activity);
        }

        // The tag "connecting_google" is what onSignInEnded and onResume use to dismiss this
        // dialog.
        DialogHandler.showProgressDialog(activity, activity.getResources().getString(R.string.signing_in_with_google_plus), "connecting_google");
        activity.googlePlusClient.signIn();
    }
}
