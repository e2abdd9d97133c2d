// Stand-in for Google Play services (common), which no registry serves.
// Written for this project: not the vendor's code.
package com.google.android.gms.common;

import android.content.Context;

/**
 * Tells whether Google Play services can be used. This machine has none, so the answer is always
 * SERVICE_MISSING, as on a device without them, and callers take their own fallback paths.
 */
public final class GooglePlayServicesUtil {

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SERVICE_MISSING;
    }
}
