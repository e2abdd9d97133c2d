// Stand-in for Google Play services' object wrapper (gms.dynamic), which no registry serves.
// Written for this project: not the vendor's code.
package com.google.android.gms.dynamic;

/**
 * An object handed across the ad manager's interface, unwrapped with e.a(d).
 */
public interface d {
}
