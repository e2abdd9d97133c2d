// Stand-in for the Google Analytics for Android SDK (libGoogleAnalytics), which no registry serves,
// under the obfuscated member names AnalyticsService calls. Written for this project: not the
// vendor's code.
package com.google.android.apps.analytics;

import android.util.Log;

/**
 * The dispatcher. It sends nothing off the machine: each hit it is handed is logged, in a dry run
 * or not, and reported back as dispatched, on the caller's thread.
 */
public final class NetworkDispatcher implements Dispatcher {
    private final String userAgent;
    private boolean dryRun;
    private GoogleAnalyticsTracker$DispatcherCallbacks callbacks;

    public NetworkDispatcher(String appName, String appVersion) {
        this.userAgent = "GoogleAnalytics stand-in (" + appName + " " + appVersion + ")";
    }

    @Override
    public final void a(boolean dryRun) {
        this.dryRun = dryRun;
    }

    @Override
    public final void a(GoogleAnalyticsTracker$DispatcherCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /** Nothing runs in the background, so there is nothing to stop. */
    @Override
    public final void a() {
    }

    @Override
    public final void dispatchHits(Hit[] hits) {
        for (Hit hit : hits) {
            Log.d("NetworkDispatcher", (dryRun ? "dry run, " : "") + userAgent + " not sent off the machine: " + hit.content);
            if (callbacks != null) {
                callbacks.hitDispatched(hit.id);
            }
        }
        if (callbacks != null) {
            callbacks.dispatchFinished();
        }
    }
}
