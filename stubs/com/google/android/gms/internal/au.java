// Stand-in for internal classes of the Google Mobile Ads SDK (Google Play services ads), which no
// registry serves, under the obfuscated names AdMobAdapter calls. Written for this project: not the
// vendor's code.
package com.google.android.gms.internal;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AppEventListener;
import com.google.android.gms.ads.InAppPurchaseListener;

/**
 * The state behind an InterstitialAd: e is its ad manager, made on the first load once the ad unit
 * id f is set.
 */
public final class au {
    public final LoadRecord a = new LoadRecord();
    public final Context b;
    public AdListener d;
    public ag e;
    public String f;
    public AppEventListener g;
    public InAppPurchaseListener h;

    public au(Context context) {
        this.b = context;
    }

    /**
     * Checks that the ad manager exists before the named call; it exists only after a load with
     * the ad unit id set.
     */
    public final void a(String method) {
        if (e == null) {
            throw new IllegalStateException("The ad unit ID must be set and an ad loaded on InterstitialAd before " + method + " is called.");
        }
    }
}
