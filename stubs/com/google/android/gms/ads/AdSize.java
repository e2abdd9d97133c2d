// Stand-in for the Google Mobile Ads SDK (Google Play services ads), which no registry serves.
// Written for this project: not the vendor's code.
package com.google.android.gms.ads;

/**
 * The size of a banner in dp: h is the width, i the height.
 */
public final class AdSize {
    public final int h;
    public final int i;

    public AdSize(int width, int height) {
        this.h = width;
        this.i = height;
    }
}
