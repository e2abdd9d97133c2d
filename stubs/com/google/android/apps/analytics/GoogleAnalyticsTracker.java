// Stand-in for the Google Analytics for Android SDK (libGoogleAnalytics), which no registry serves,
// under the obfuscated member names AnalyticsService calls. Written for this project: not the
// vendor's code.
package com.google.android.apps.analytics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The tracker. Hits are built here, kept in the hit store l, and handed to the dispatcher m, which
 * sends nothing off the machine. The caller sets the fields directly:
 * a debug (log each hit), b dry run, c anonymize ip, d sample rate (%), e account id, f context,
 * g connectivity, h app name, i app version, j last page, k dispatch period (s; 0 or less: only on
 * request), l hit store, m dispatcher, n a dispatch is running, o ad hit ids, p device opt-out,
 * q handler of the periodic dispatch.
 */
public final class GoogleAnalyticsTracker {
    /** The category that marks a hit as a page view. */
    static final String PAGEVIEW_CATEGORY = "__##GOOGLEPAGEVIEW##__";
    /** Hits handed to the dispatcher at most per dispatch. */
    private static final int MAX_HITS_PER_DISPATCH = 30;
    private static final GoogleAnalyticsTracker instance = new GoogleAnalyticsTracker();

    public boolean a;
    public boolean b;
    public boolean c;
    public int d = 100;
    public String e;
    public Context f;
    public ConnectivityManager g;
    public String h;
    public String i;
    public String j;
    public int k;
    public HitStore l;
    public Dispatcher m;
    public boolean n;
    public AdHitIdGenerator o;
    public DeviceOptOutImpl p;
    public Handler q;

    /** Custom variables by slot (1 to 5): name and value, or null when the slot is empty. */
    private final String[][] customVariables = new String[5][];

    private final Runnable periodicDispatch = new Runnable() {
        @Override
        public void run() {
            e();
            if (k > 0 && q != null) {
                q.postDelayed(this, k * 1000L);
            }
        }
    };

    public static GoogleAnalyticsTracker getInstance() {
        return instance;
    }

    /**
     * Sets custom variable slot (1 to 5) for the hits that follow; a null value empties the slot.
     * Returns false for a slot out of range.
     */
    public final boolean a(int slot, String name, String value) {
        if (slot < 1 || slot > customVariables.length) {
            return false;
        }
        customVariables[slot - 1] = value == null ? null : new String[]{name, value};
        return true;
    }

    /**
     * Records a hit for account: an event (category, action, label, value) seen on page, or, when
     * category is the page-view marker, a view of page.
     */
    public final void a(String account, String page, String category, String action, String label, int value) {
        if (l == null) {
            throw new IllegalStateException("Can't track before starting the tracker");
        }
        boolean pageView = PAGEVIEW_CATEGORY.equals(category);
        StringBuilder hit = new StringBuilder();
        append(hit, "type", pageView ? "page" : "event");
        append(hit, "account", account);
        append(hit, "page", page);
        if (!pageView) {
            append(hit, "category", category);
            append(hit, "action", action);
            append(hit, "label", label);
            append(hit, "value", Integer.toString(value));
        }
        for (int slot = 0; slot < customVariables.length; slot++) {
            String[] variable = customVariables[slot];
            if (variable != null) {
                append(hit, "cv" + (slot + 1), variable[0] + "=" + variable[1]);
            }
        }
        if (o != null) {
            append(hit, "adHitId", Integer.toString(o.a()));
        }
        append(hit, "app", h + " " + i);
        append(hit, "time", Long.toString(System.currentTimeMillis()));
        l.putHit(hit.toString());
        if (a) {
            Log.d("GoogleAnalyticsTracker", "hit kept: " + hit);
        }
    }

    private static void append(StringBuilder hit, String key, String value) {
        if (value == null) {
            return;
        }
        if (hit.length() > 0) {
            hit.append('&');
        }
        try {
            hit.append(key).append('=').append(URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    /** Whether this device has opted out of tracking. */
    public final boolean b() {
        return p != null && p.a();
    }

    /** Starts dispatching every k seconds when k is positive. */
    public final void c() {
        if (k > 0 && q != null) {
            q.postDelayed(periodicDispatch, k * 1000L);
        }
    }

    /** Stops the periodic dispatch. */
    public final void d() {
        if (q != null) {
            q.removeCallbacks(periodicDispatch);
        }
    }

    /**
     * Hands the kept hits to the dispatcher. Returns false when it can't: not started, a dispatch
     * still running, or no network.
     */
    public final boolean e() {
        if (l == null || m == null || n) {
            return false;
        }
        NetworkInfo network = g == null ? null : g.getActiveNetworkInfo();
        if (network == null || !network.isAvailable()) {
            return false;
        }
        Hit[] hits = l.peekHits(MAX_HITS_PER_DISPATCH);
        if (hits.length == 0) {
            return true;
        }
        n = true;
        m.dispatchHits(hits);
        return true;
    }
}
