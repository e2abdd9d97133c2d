// Stand-in for the Google Mobile Ads SDK mediation API (Google Play services ads), which no
// registry serves. Written for this project: not the vendor's code.
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.AdSize;

/**
 * An adapter that loads banners for the mediation layer.
 */
public interface MediationBannerAdapter {
    /** Destroys what the adapter holds. */
    void a();

    /** Requests a banner of the given size. */
    void a(Context context, MediationBannerListener listener, Bundle serverParameters, AdSize size, MediationAdRequest mediationAdRequest, Bundle customEventExtras);

    /** Pauses the banner. */
    void b();

    /** Resumes the banner. */
    void c();

    /** The banner view. */
    View d();
}
