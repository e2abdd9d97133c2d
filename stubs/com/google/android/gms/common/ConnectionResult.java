// Stand-in for Google Play services (common), which no registry serves.
// Written for this project: not the vendor's code.
package com.google.android.gms.common;

/**
 * Result codes of the Play services availability check.
 */
public final class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
