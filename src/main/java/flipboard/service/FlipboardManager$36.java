/*
 * Button handler for the app-rating dialog. Each choice records a rate_state preference (yes,
 * later or no) and sends a user-notification usage event whose reason names the choice.
 */
package flipboard.service;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.io.UsageEvent;
import flipboard.util.AndroidUtil;

class FlipboardManager$36 extends FLDialogAdapter {
    final FlipboardManager manager;
    final Activity runningActivity;

    FlipboardManager$36(FlipboardManager manager, Activity runningActivity) {
        super();
        this.manager = manager;
        this.runningActivity = runningActivity;
    }

    @Override
    public final void onPositive(DialogFragment fragment) {
        // On each button the base handler runs first, and then the preference is written through
        // AndroidUtil.applyPreferences.
        super.onPositive(fragment);
        AndroidUtil.applyPreferences(this.manager.settings.edit().putString("rate_state", "yes"));
        // Only the positive choice leaves the app, opening the configured url through a VIEW
        // intent; the event is sent after the activity starts.
        this.runningActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(this.manager.configSetting.url)));
        UsageEvent event = new UsageEvent("user-notification");
        event.putAttribute("reason", "rate clicked");
        event.send();
    }

    @Override
    public final void onNeutral(DialogFragment fragment) {
        super.onNeutral(fragment);
        AndroidUtil.applyPreferences(this.manager.settings.edit().putString("rate_state", "later"));
        UsageEvent event = new UsageEvent("user-notification");
        event.putAttribute("reason", "rate later");
        event.send();
    }

    @Override
    public final void onNegative(DialogFragment fragment) {
        super.onNegative(fragment);
        AndroidUtil.applyPreferences(this.manager.settings.edit().putString("rate_state", "no"));
        UsageEvent event = new UsageEvent("user-notification");
        event.putAttribute("reason", "rate denied");
        event.send();
    }
}
