// Stand-in for the Google Mobile Ads SDK (Google Play services ads), which no registry serves.
// Written for this project: not the vendor's code.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.internal.au;

/**
 * A full-screen ad; its state lives in a.
 */
public final class InterstitialAd {
    public final au a;

    public InterstitialAd(Context context) {
        this.a = new au(context);
    }
}
