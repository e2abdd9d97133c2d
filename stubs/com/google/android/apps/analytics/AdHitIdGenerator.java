// Stand-in for the Google Analytics for Android SDK (libGoogleAnalytics), which no registry serves,
// under the obfuscated member names AnalyticsService calls. Written for this project: not the
// vendor's code.
package com.google.android.apps.analytics;

import java.util.Random;

/**
 * Gives each hit an id that ads can refer to.
 */
public final class AdHitIdGenerator {
    private final Random random = new Random();

    /** A new non-zero id. */
    final int a() {
        int id;
        do {
            id = random.nextInt();
        } while (id == 0);
        return id;
    }
}
