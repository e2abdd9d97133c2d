// Stand-in for internal classes of the Google Mobile Ads SDK (Google Play services ads), which no
// registry serves, under the obfuscated names AdMobAdapter calls. Written for this project: not the
// vendor's code.
package com.google.android.gms.internal;

import com.google.android.gms.ads.AppEventListener;

/**
 * Carries an AppEventListener to the ad manager. No ad sends events here, so it is only held.
 */
public final class am {
    final AppEventListener listener;

    public am(AppEventListener listener) {
        this.listener = listener;
    }
}
