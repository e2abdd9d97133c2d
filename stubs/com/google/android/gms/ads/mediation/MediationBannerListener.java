// Stand-in for the Google Mobile Ads SDK mediation API (Google Play services ads), which no
// registry serves. Written for this project: not the vendor's code.
package com.google.android.gms.ads.mediation;

/**
 * Hears how a banner adapter's request ended and what became of its ad.
 */
public interface MediationBannerListener {
    void onAdFailedToLoad(MediationBannerAdapter adapter, int errorCode);

    void onAdLoaded(MediationBannerAdapter adapter);

    void onAdOpened(MediationBannerAdapter adapter);

    void onAdClosed(MediationBannerAdapter adapter);

    void onAdLeftApplication(MediationBannerAdapter adapter);
}
