// Stand-in for the Google Mobile Ads SDK (Google Play services ads), which no registry serves.
// Written for this project: not the vendor's code.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.internal.at;

/**
 * A banner view. Its state lives in a; the ad frame the ad manager gives is added inside it and
 * stays empty, since this stand-in has no ads.
 */
public final class AdView extends FrameLayout {
    public final at a;

    public AdView(Context context) {
        super(context);
        this.a = new at(this);
    }

    public final void setAdSize(AdSize size) {
        // The size can be set again here; the SDK throws IllegalStateException once a size is set.
        a.e = size;
    }

    public final void setAdUnitId(String adUnitId) {
        a.f = adUnitId;
    }

    public final void setAdListener(AdListener listener) {
        a.c = listener;
    }
}
