// Stand-in for the Google Analytics for Android SDK (libGoogleAnalytics), which no registry serves,
// under the obfuscated member names AnalyticsService calls. Written for this project: not the
// vendor's code.
package com.google.android.apps.analytics;

/**
 * One kept hit: its id in the hit store and its content.
 */
final class Hit {
    final long id;
    final String content;

    Hit(long id, String content) {
        this.id = id;
        this.content = content;
    }
}
