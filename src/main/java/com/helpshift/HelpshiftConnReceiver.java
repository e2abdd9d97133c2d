/*
 * Starts HSRetryService when a broadcast arrives and the active network is connected, but skips
 * broadcasts that arrive within 6000 ms of the first one this process received, because the static
 * timestamp is set only while it is null.
 */
package com.helpshift;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Date;

final public class HelpshiftConnReceiver extends BroadcastReceiver {

    /**
     * Time of the first broadcast seen in this process; it is assigned only while null and is not
     * moved forward later.
     */
    private static Date a;

    @Override
    public final void onReceive(Context context, Intent intent) {
        Date currentReceived = new Date();

        if (a == null)
            a = currentReceived;

        // A difference of 0 marks that first call, so it is checked; e.g. first at t, t+2000 is
        // skipped and t+7000 is checked.
        if (currentReceived.getTime() - a.getTime() > 6000
                || currentReceived.getTime() - a.getTime() == 0) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            final boolean isConnected = info != null && info.isConnected();

            if (isConnected) {
                Intent i = new Intent(context, HSRetryService.class);
                context.startService(i);
            }
        }
    }

}
