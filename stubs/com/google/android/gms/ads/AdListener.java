// Stand-in for the Google Mobile Ads SDK (Google Play services ads), which no registry serves.
// Written for this project: not the vendor's code.
package com.google.android.gms.ads;

/**
 * Hears how an ad request ended. This stand-in never has an ad, so the only report is a failure.
 */
public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }
}
