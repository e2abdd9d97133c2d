/*
 * Runs when ShareActivity navigates to root. Inside the app it simply goes back. Otherwise it
 * opens the launch screen, tagged "share", with fixed flags and a transition.
 */
package flipboard.activities;

import android.content.Intent;

class ShareActivity$3 implements Runnable {
    final ShareActivity activity;

    ShareActivity$3(ShareActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if(this.activity.launchedByFlipboard) {
            // Goes to FlipboardActivity's back handling directly, skipping ShareActivity's
            // onBackPressed.
            ShareActivity.callSuperOnBackPressed(this.activity);
        }else {
            Intent launchActivity = LaunchActivity.createLaunchIntent(this.activity, "share");
            launchActivity.setFlags(603979776);
            this.activity.startActivityWithTransition(launchActivity);
        }
    }
}
