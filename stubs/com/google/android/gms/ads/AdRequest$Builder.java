// Stand-in for the Google Mobile Ads SDK (Google Play services ads), which no registry serves.
// Written for this project: not the vendor's code.
package com.google.android.gms.ads;

import com.google.android.gms.internal.as;

/**
 * Gathers the targeting of a request in a; the caller fills its fields directly.
 */
public final class AdRequest$Builder {
    public final as a = new as();
}
