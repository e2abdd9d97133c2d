// Stand-in for the Google Analytics for Android SDK (libGoogleAnalytics), which no registry serves,
// under the obfuscated member names AnalyticsService calls. Written for this project: not the
// vendor's code.
package com.google.android.apps.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Takes the store's install broadcast and keeps its referrer for the hit store, which adds it to
 * later hits.
 */
public final class AnalyticsReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (!"com.android.vending.INSTALL_REFERRER".equals(intent.getAction())) {
            return;
        }
        String referrer = intent.getStringExtra("referrer");
        if (referrer == null || referrer.length() == 0) {
            return;
        }
        context.getSharedPreferences(PersistentHitStore.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(PersistentHitStore.KEY_REFERRER, referrer).commit();
    }
}
