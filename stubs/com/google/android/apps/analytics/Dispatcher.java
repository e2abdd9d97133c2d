// Stand-in for the Google Analytics for Android SDK (libGoogleAnalytics), which no registry serves,
// under the obfuscated member names AnalyticsService calls. Written for this project: not the
// vendor's code.
package com.google.android.apps.analytics;

/**
 * Takes kept hits from the tracker and reports each one back as dispatched.
 */
public interface Dispatcher {
    /** Dry run: hits are reported dispatched without being sent. */
    void a(boolean dryRun);

    void a(GoogleAnalyticsTracker$DispatcherCallbacks callbacks);

    /** Stops the dispatcher. */
    void a();

    void dispatchHits(Hit[] hits);
}
