// Stand-in for the Google Mobile Ads SDK mediation API (Google Play services ads), which no
// registry serves. Written for this project: not the vendor's code.
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.os.Bundle;

/**
 * An adapter that loads and shows interstitials for the mediation layer.
 */
public interface MediationInterstitialAdapter {
    /** Destroys what the adapter holds. */
    void a();

    /** Requests an interstitial. */
    void a(Context context, MediationInterstitialListener listener, Bundle serverParameters, MediationAdRequest mediationAdRequest, Bundle customEventExtras);

    /** Pauses the adapter. */
    void b();

    /** Resumes the adapter. */
    void c();

    /** Shows the loaded interstitial. */
    void e();
}
