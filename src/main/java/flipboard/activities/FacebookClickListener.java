/*
 * Handles the Facebook button. It records a first-run funnel event while the first-launch setting
 * is on, then starts the fragment's login only if the device clock passes the build-date check;
 * otherwise it shows an invalid-date alert.
 */
package flipboard.activities;

import flipboard.app.R;

import android.view.View;

import flipboard.app.FlipboardApplication;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.io.FunnelUsageEvent;

class FacebookClickListener implements View.OnClickListener {
    final LoginActivity activity;

    FacebookClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The setting defaults to true, so a missing value counts as a first launch.
        if (activity.flipboardManager.settings.getBoolean("do_first_launch", true)) {
            FunnelUsageEvent.trackEvent("FirstRun ClickedFacebookSSO");
        }

        if (FlipboardApplication.instance.isAfterBuildDate()) {
            // Set before login2() so onPause, which runs when the sign-in screen takes over, skips
            // logging an unsuccessful exit.
            this.activity.loginInProgress = true;
            this.activity.facebookFragment.login2();
        } else {
            FLAlertDialogFragment invalidDateDialog = new FLAlertDialogFragment();
            invalidDateDialog.setPositiveButtonRes(R.string.ok_button);
            invalidDateDialog.setMessageRes(R.string.invalid_device_date);
            invalidDateDialog.showIfActive(activity.fragmentManager, "date");
        }
    }
}
