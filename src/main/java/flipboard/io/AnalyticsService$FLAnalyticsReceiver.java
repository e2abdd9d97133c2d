/*
 * Handles the install referrer broadcast. It records in flipboard_settings that the install came
 * through the Play Store and clears the manager's installedVersion. It then passes the intent to
 * Google Analytics' own AnalyticsReceiver unless analytics_tracker is 1.
 */
package flipboard.io;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.apps.analytics.AnalyticsReceiver;

import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;
import flipboard.util.Format;
import flipboard.util.Log;

public class AnalyticsService$FLAnalyticsReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        (new Object[1])[0] = intent;

        SharedPreferences sharedPreferences = context.getSharedPreferences("flipboard_settings", 0);
        // With no stored value this writes "playStoreInstall"; with a stored value X it writes
        // "playStoreInstall_overrode_X".
        String string = sharedPreferences.contains("installed_version") ? Format.format("%s_%s_%s", "playStoreInstall", "overrode", sharedPreferences.getString("installed_version", null)) : "playStoreInstall";
        AndroidUtil.applyPreferences(sharedPreferences.edit().putString("installed_version", string));
        if (FlipboardManager.instance != null) {
            FlipboardManager.instance.installedVersion = null;
        }

        // A tracker value of 1 is the one init treats as no analytics; an unset value reads as -1,
        // so the intent is still forwarded.
        if (sharedPreferences.getInt("analytics_tracker", -1) != 1) {
            try {
                // Failures from the forwarded receiver are logged, so they don't end this
                // broadcast with an exception.
                new AnalyticsReceiver().onReceive(context, intent);
            } catch (Exception e) {
                Log.mainLog.errorException(e);
            }
        }
    }
}
