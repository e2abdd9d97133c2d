/*
 * A timer task that starts SettingsActivity from the TOC activity when it fires.
 */
package flipboard.activities;

import android.content.Intent;

import java.util.TimerTask;

/**
 * Opens Settings once the section preview has had time to close.
 */
class TOCActivity$4 extends TimerTask {
    final TOCActivity activity;

    TOCActivity$4(TOCActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Runs on the timer's own thread, not the main thread, and only starts an activity.
        activity.startActivity(new Intent(activity, SettingsActivity.class));
    }
}
