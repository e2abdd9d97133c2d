// Stand-in for internal classes of the Google Mobile Ads SDK (Google Play services ads), which no
// registry serves, under the obfuscated names AdMobAdapter calls. Written for this project: not the
// vendor's code.
package com.google.android.gms.internal;

import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AppEventListener;
import com.google.android.gms.ads.InAppPurchaseListener;

/**
 * The state behind an AdView: d is its ad manager, made on the first load.
 */
public final class at {
    public final LoadRecord a_2 = new LoadRecord();
    public AdListener c;
    public ag d;
    public AdSize e;
    public String f;
    public final ViewGroup g;
    public AppEventListener h;
    public InAppPurchaseListener i;

    public at(ViewGroup view) {
        this.g = view;
    }
}
