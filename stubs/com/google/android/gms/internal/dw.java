// Stand-in for internal classes of the Google Mobile Ads SDK (Google Play services ads), which no
// registry serves, under the obfuscated names AdMobAdapter calls. Written for this project: not the
// vendor's code.
package com.google.android.gms.internal;

import android.util.Log;

/**
 * The ads log.
 */
public final class dw {

    /** Logs a warning with its cause. */
    public static void b(String message, Throwable cause) {
        Log.w("Ads", message, cause);
    }
}
