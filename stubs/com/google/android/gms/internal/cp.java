// Stand-in for internal classes of the Google Mobile Ads SDK (Google Play services ads), which no
// registry serves, under the obfuscated names AdMobAdapter calls. Written for this project: not the
// vendor's code.
package com.google.android.gms.internal;

import com.google.android.gms.ads.InAppPurchaseListener;

/**
 * Carries an InAppPurchaseListener to the ad manager. No ad offers purchases here, so it is only
 * held.
 */
public final class cp {
    final InAppPurchaseListener listener;

    public cp(InAppPurchaseListener listener) {
        this.listener = listener;
    }
}
