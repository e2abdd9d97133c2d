// Stand-in for the Google Analytics for Android SDK (libGoogleAnalytics), which no registry serves,
// under the obfuscated member names AnalyticsService calls. Written for this project: not the
// vendor's code.
package com.google.android.apps.analytics;

/**
 * What the dispatcher reports back to the tracker: a dispatched hit leaves the hit store, and the
 * end of a dispatch lets the next one start.
 */
public final class GoogleAnalyticsTracker$DispatcherCallbacks {
    private final GoogleAnalyticsTracker tracker;

    public GoogleAnalyticsTracker$DispatcherCallbacks(GoogleAnalyticsTracker tracker) {
        this.tracker = tracker;
    }

    final void hitDispatched(long hitId) {
        if (tracker.l != null) {
            tracker.l.deleteHit(hitId);
        }
    }

    final void dispatchFinished() {
        tracker.n = false;
    }
}
