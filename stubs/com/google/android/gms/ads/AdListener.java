// Stand-in for the Google Mobile Ads SDK (Google Play services ads), which no registry serves.
// Written for this project: not the vendor's code.
package com.google.android.gms.ads;

/**
 * Hears how an ad request ended and what became of the ad. This stand-in never has an ad, so the
 * only report it makes is a failure.
 */
public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
