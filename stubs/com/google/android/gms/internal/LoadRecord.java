// Stand-in for internal classes of the Google Mobile Ads SDK (Google Play services ads), which no
// registry serves, under the obfuscated names AdMobAdapter calls. Written for this project: not the
// vendor's code.
package com.google.android.gms.internal;

/**
 * What an ad view or interstitial last asked to load: a is the request's serial number, b the time
 * the request was built (ms).
 */
public final class LoadRecord {
    public int a;
    public long b;
}
