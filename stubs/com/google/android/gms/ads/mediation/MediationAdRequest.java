// Stand-in for the Google Mobile Ads SDK mediation API (Google Play services ads), which no
// registry serves. Written for this project: not the vendor's code.
package com.google.android.gms.ads.mediation;

import java.util.Date;
import java.util.Set;

/**
 * The targeting a mediation adapter is asked to pass on.
 */
public interface MediationAdRequest {
    /** The user's birthday, or null. */
    Date a();

    /** The user's gender, 0 when unknown. */
    int b();

    /** The keywords, or null. */
    Set<String> c();

    /** Whether the request is a test request, to be marked with this device's id. */
    boolean d();
}
