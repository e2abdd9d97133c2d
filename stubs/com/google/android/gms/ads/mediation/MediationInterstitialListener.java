// Stand-in for the Google Mobile Ads SDK mediation API (Google Play services ads), which no
// registry serves. Written for this project: not the vendor's code.
package com.google.android.gms.ads.mediation;

/**
 * Hears how an interstitial adapter's request ended.
 */
public interface MediationInterstitialListener {
    void onAdFailedToLoad(MediationInterstitialAdapter adapter, int errorCode);
}
