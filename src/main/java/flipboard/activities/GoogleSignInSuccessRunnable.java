/*
 * Runs on the main thread after a token login's user info has been applied, and decides where the
 * activity goes next. It reaches the activity through the two observer links and sets RESULT_OK
 * first. A login started from briefing just finishes. A user whose info is not active gets a
 * first-launch table of contents built. Everyone else is sent to LaunchActivity with CLEAR_TOP,
 * and the activity finishes.
 */
package flipboard.activities;

import android.app.Activity;
import android.content.Intent;

import flipboard.io.FunnelUsageEvent;
import flipboard.objs.ConfigFirstLaunch;
import flipboard.service.DialogHandler;
import flipboard.service.FlipboardManager;
import flipboard.util.TOCBuilder;

class GoogleSignInSuccessRunnable implements Runnable {
    final GoogleUserInfoObserver outer;

    GoogleSignInSuccessRunnable(GoogleUserInfoObserver outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        // Nothing happens if the activity reference is null.
        if (outer.outer.activity != null) {
            outer.outer.activity.setResult(Activity.RESULT_OK);
            // An inactive account counts as first-time: isActive false gives 1 and takes the TOC
            // branch.
            int isFirstTimeUser = !outer.info.isActive ? 1 : 0;
            FunnelUsageEvent.trackEventWithProperty("GoogleSSOLogin succeeded", "service", "flipboard");
            // The briefing check comes first, so a first-time user who started from briefing still
            // just finishes.
            if (outer.outer.activity.loginInitFrom == LoginActivity$LoginInitFrom.briefing) {
                outer.outer.activity.flipboardManager.clearFirstLaunch();
                LoginActivity.logSignInUsage(1, "signin", LoginActivity$SignInMethod.google, outer.outer.activity.eventCategory, outer.outer.activity.loginInitFrom);
                // Set before finish() so onPause does not also log an unsuccessful exit.
                outer.outer.activity.loginInProgress = true;
                outer.outer.activity.finish();
            } else if (isFirstTimeUser != 0) {
                // This branch neither finishes the activity nor logs sign-in usage; it only starts
                // the TOC build.
                try {
                    ConfigFirstLaunch firstLaunch = FlipboardManager.instance.loadFirstLaunchSections();

                    outer.outer.activity.tocObserver = new TOCBuilder.TOCBuilderObserver(outer.outer.activity);
                    TOCBuilder.buildTOC(outer.outer.activity, firstLaunch, outer.outer.activity.tocObserver);
                } catch (Exception e) {
                    // Any exception while loading first-launch sections or starting the TOC build
                    // shows the maintenance dialog, and the activity stays open.
                    DialogHandler.showMaintenanceDialog(outer.outer.activity);
                }
            } else {
                outer.outer.activity.flipboardManager.clearFirstLaunch();
                final Intent intent = LaunchActivity.createLaunchIntent(outer.outer.activity, "login");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                outer.outer.activity.startActivity(intent);
                LoginActivity.logSignInUsage(1, "signin", LoginActivity$SignInMethod.google, outer.outer.activity.eventCategory, outer.outer.activity.loginInitFrom);
                outer.outer.activity.loginInProgress = true;
                outer.outer.activity.finish();
            }
        }
    }
}
