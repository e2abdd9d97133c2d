// Stand-in for the Google Mobile Ads SDK (Google Play services ads), which no registry serves.
// Written for this project: not the vendor's code.
package com.google.android.gms.ads;

import com.google.android.gms.internal.as;

/**
 * A built ad request: b holds the targeting the builder gathered.
 */
public final class AdRequest {
    /** The error an ad request ends with when there is no ad to show; this stand-in always ends so. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private static int lastSerial;

    public final as b;

    public AdRequest(AdRequest$Builder builder, byte unused) {
        this.b = builder.a;
        synchronized (AdRequest.class) {
            this.b.i = ++lastSerial;
        }
        this.b.h = System.currentTimeMillis();
    }
}
