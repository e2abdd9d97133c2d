/*
 * Clears the activity's login-in-progress flag when the Facebook fragment reports a cancel, so
 * onResume and onPause record screen usage again.
 */
package flipboard.activities;

class FacebookCancelListener implements FacebookAuthenticateFragment.CancelListener {
    final LoginActivity activity;

    FacebookCancelListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel() {
        activity.loginInProgress = false;
    }
}
