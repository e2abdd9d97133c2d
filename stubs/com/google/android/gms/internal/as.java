// Stand-in for internal classes of the Google Mobile Ads SDK (Google Play services ads), which no
// registry serves, under the obfuscated names AdMobAdapter calls. Written for this project: not the
// vendor's code.
package com.google.android.gms.internal;

import android.os.Bundle;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The targeting of one ad request. a to f are filled through AdRequest$Builder; i (a serial
 * number) and h (the time it was built, in ms) are set when the AdRequest is built.
 */
public final class as {
    /** Keywords. */
    public final Set<String> a = new LinkedHashSet<String>();
    /** Extras for each network adapter, keyed by the adapter's class. */
    public final Map<Class<?>, Bundle> b = new HashMap<Class<?>, Bundle>();
    /** Ids of the devices that get test ads. */
    public final Set<String> c = new LinkedHashSet<String>();
    /** Birthday, or null. */
    public Date d;
    /** Gender, 0 when unknown. */
    public int e;
    /** Child-directed treatment: -1 unset, 0 no, 1 yes. */
    public int f = -1;
    public long h;
    public int i;
}
