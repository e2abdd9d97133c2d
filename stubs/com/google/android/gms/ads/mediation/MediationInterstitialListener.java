// Stand-in for the Google Mobile Ads SDK mediation API (Google Play services ads), which no
// registry serves. Written for this project: not the vendor's code.
package com.google.android.gms.ads.mediation;

/**
 * Hears how an interstitial adapter's request ended and what became of its ad.
 */
public interface MediationInterstitialListener {
    void onAdFailedToLoad(MediationInterstitialAdapter adapter, int errorCode);

    void onAdLoaded(MediationInterstitialAdapter adapter);

    void onAdOpened(MediationInterstitialAdapter adapter);

    void onAdClosed(MediationInterstitialAdapter adapter);
}
