// Stand-in for internal classes of the Google Mobile Ads SDK (Google Play services ads), which no
// registry serves, under the obfuscated names AdMobAdapter calls. Written for this project: not the
// vendor's code.
package com.google.android.gms.internal;

import com.google.android.gms.ads.AdListener;

/**
 * Carries an AdListener to the ad manager.
 */
public final class af {
    private final AdListener listener;

    public af(AdListener listener) {
        this.listener = listener;
    }

    final void onAdFailedToLoad(int errorCode) {
        listener.onAdFailedToLoad(errorCode);
    }
}
