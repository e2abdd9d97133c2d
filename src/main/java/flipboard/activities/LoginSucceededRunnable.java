/*
 * Completes the email and password login on the main thread. It clears first launch, sets
 * RESULT_OK, logs a successful sign-in and sets loginInProgress so onPause logs no failed exit. It
 * then chooses a destination: a section named in an intent extra, a result intent with account
 * data for briefing, or LaunchActivity. The briefing case starts nothing. The activity is finished
 * before the destination starts, and the progress dialog is dismissed after finish().
 */
package flipboard.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import flipboard.app.FlipboardApplication;
import flipboard.io.FunnelUsageEvent;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.AndroidUtil;

class LoginSucceededRunnable implements Runnable {
    final FlipboardManager manager;
    final LoginResultObserver outer;

    LoginSucceededRunnable(LoginResultObserver outer, FlipboardManager manager) {
        this.outer = outer;
        this.manager = manager;
    }

    @Override
    public void run() {
        Intent intent = null;
        this.manager.clearFirstLaunch();
        // The briefing branch below replaces this result with one that carries account data.
        outer.outer.activity.setResult(Activity.RESULT_OK);
        LoginActivity.logSignInUsage(1, "signin", LoginActivity$SignInMethod.flipboard, outer.outer.activity.eventCategory, outer.outer.activity.loginInitFrom);
        outer.outer.activity.loginInProgress = true;
        Intent currentIntent = outer.outer.activity.getIntent();
        // This extra is checked before the briefing flag, so a briefing login that also carries it
        // opens the section instead.
        if (currentIntent != null && currentIntent.getStringExtra("extra_open_section_after_login_from_samsung") != null) {
            String rssFeedUrl = currentIntent.getStringExtra("extra_open_section_after_login_from_samsung");
            Section section = FlipboardManager.instance.currentUser.findSectionById(rssFeedUrl);
            // A section the user does not have yet is created from the extra's value and added, so
            // getLaunchIntent below never receives null.
            if (section == null) {
                section = new Section(rssFeedUrl, null, "flipboard", null, false);
                FlipboardManager.instance.currentUser.addSection(section);
            }

            Bundle backstackExtras = new Bundle();
            backstackExtras.putString("source", "samsungWidget");
            intent = section.getLaunchIntent(outer.outer.activity, backstackExtras);
            if (AndroidUtil.getConfigBoolean()) {
                intent.putExtra("launched_by_flipboard_activity", false);
            }
        } else if (outer.outer.activity.loginInitFrom == LoginActivity$LoginInitFrom.briefing) {
            Account account = FlipboardManager.instance.currentUser.getAccountByService("flipboard");
            // The name and avatar are null when the account has no service object.
            String accountName = account.service != null ? account.service.nameResource : null;
            String profileImage = account.service != null ? account.service.getAvatarUrl() : null;
            Intent resultIntent = new Intent();
            resultIntent.putExtra("name", accountName);
            resultIntent.putExtra("profile", profileImage);
            outer.outer.activity.setResult(Activity.RESULT_OK, resultIntent);
        } else {
            intent = LaunchActivity.createLaunchIntent(outer.outer.context, "login");

            // In tablet mode the launch intent also carries page 1.
            if (FlipboardApplication.instance.tabletMode) {
                intent.putExtra("page", 1);
            }
        }

        // In the briefing branch intent stays null, so nothing is started and the caller gets the
        // result intent set above.
        outer.outer.activity.finish();
        outer.outer.activity.flipboardManager.runOnMainThread(new DismissProgressRunnable(outer.outer.activity, outer.outer.activity.progressDialog));
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            outer.outer.activity.startActivity(intent);
        }

        FunnelUsageEvent.trackEventWithProperty("FlipLogin Succeeded", "service", "flipboard");
    }
}
