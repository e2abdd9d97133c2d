// Stand-in for Google Play services (common), which no registry serves.
// Written for this project: not the vendor's code.
package com.google.android.gms.common;

import android.accounts.AccountManager;
import android.content.Context;

/**
 * Tells whether Google Play services can be used. Here they stand in for the Google accounts of
 * the device (GoogleAuthUtil makes their tokens): available (SUCCESS) while the device holds a
 * Google account, else SERVICE_MISSING, as on a device without them, and callers take their own
 * fallback paths.
 */
public final class GooglePlayServicesUtil {

    public static int isGooglePlayServicesAvailable(Context context) {
        // The library checks the installed Play services package and its version, not the
        // accounts.
        return AccountManager.get(context).getAccountsByType("com.google").length > 0
                ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_MISSING;
    }
}
