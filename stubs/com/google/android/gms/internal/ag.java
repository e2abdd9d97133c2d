// Stand-in for internal classes of the Google Mobile Ads SDK (Google Play services ads), which no
// registry serves, under the obfuscated names AdMobAdapter calls. Written for this project: not the
// vendor's code.
package com.google.android.gms.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.dynamic.d;
import com.google.android.gms.dynamic.e;

/**
 * An ad manager, made by a(...) for one ad view or interstitial. There is no ad service here:
 * every load is accepted and answered on the main thread with "no ad" (ERROR_CODE_NO_FILL), and
 * the ad frame stays empty. Its calls declare RemoteException as the service's would.
 */
public final class ag {
    private final Context context;
    final ak size;
    final String adUnitId;
    final LoadRecord record;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private af listener;
    am appEventListener;
    cp purchaseListener;
    private boolean destroyed;

    private ag(Context context, ak size, String adUnitId, LoadRecord record) {
        this.context = context;
        this.size = size;
        this.adUnitId = adUnitId;
        this.record = record;
    }

    public static ag a(Context context, ak size, String adUnitId, LoadRecord record) throws RemoteException {
        return new ag(context, size, adUnitId, record);
    }

    public final void a(af listener) throws RemoteException {
        this.listener = listener;
    }

    public final void a(am listener) throws RemoteException {
        this.appEventListener = listener;
    }

    public final void a(cp listener) throws RemoteException {
        this.purchaseListener = listener;
    }

    /** The frame an ad would be drawn in; it stays empty. */
    public final d a() throws RemoteException {
        return new e(new FrameLayout(context));
    }

    /**
     * Takes the request and reports, after the caller returns, that there is no ad for it.
     * Returns true: the request was accepted.
     */
    public final boolean a(aj request) throws RemoteException {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
        return true;
    }

    /** Destroys the manager: a pending "no ad" answer is no longer reported. */
    public final void b() throws RemoteException {
        destroyed = true;
        listener = null;
    }

    /** Pause: no ad runs, so there is nothing to pause. */
    public final void d() throws RemoteException {
    }

    /** Resume: no ad runs, so there is nothing to resume. */
    public final void e() throws RemoteException {
    }

    /** Shows the interstitial: none was loaded, so nothing is shown. */
    public final void f() throws RemoteException {
        Log.w("Ads", "The interstitial has not loaded: there is no ad to show.");
    }
}
