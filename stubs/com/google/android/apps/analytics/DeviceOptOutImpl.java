// Stand-in for the Google Analytics for Android SDK (libGoogleAnalytics), which no registry serves,
// under the obfuscated member names AnalyticsService calls. Written for this project: not the
// vendor's code.
package com.google.android.apps.analytics;

import android.content.pm.PackageManager;

/**
 * Whether the device as a whole has opted out of analytics. No such setting exists on this
 * machine, so it never has.
 */
public final class DeviceOptOutImpl {

    public DeviceOptOutImpl(PackageManager packageManager) {
    }

    final boolean a() {
        return false;
    }
}
