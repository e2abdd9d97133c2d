// Stand-in for internal classes of the Google Mobile Ads SDK (Google Play services ads), which no
// registry serves, under the obfuscated names AdMobAdapter calls. Written for this project: not the
// vendor's code.
package com.google.android.gms.internal;

import android.content.Context;

import com.google.android.gms.ads.AdSize;

/**
 * The size an ad manager fills: a banner size, or the whole screen for an interstitial (no size).
 */
public final class ak {
    final AdSize size;

    /** Full screen, for an interstitial. */
    public ak() {
        this.size = null;
    }

    public ak(Context context, AdSize size) {
        this.size = size;
    }
}
