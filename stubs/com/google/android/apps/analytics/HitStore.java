// Stand-in for the Google Analytics for Android SDK (libGoogleAnalytics), which no registry serves,
// under the obfuscated member names AnalyticsService calls. Written for this project: not the
// vendor's code.
package com.google.android.apps.analytics;

/**
 * Keeps hits until they are dispatched.
 */
public interface HitStore {
    /** Sample rate in percent: only visitors inside it have their hits kept. */
    void a(int sampleRate);

    /** Whether hits ask for the visitor's address to be anonymized. */
    void a(boolean anonymizeIp);

    /** Sets the campaign referrer added to later hits; false when there is none to set. */
    boolean a(String referrer);

    /** Starts a new visit. */
    void c();

    void putHit(String content);

    /** The oldest kept hits, at most max. */
    Hit[] peekHits(int max);

    void deleteHit(long hitId);
}
