// Stand-in for the broadcast receiver of Google Cloud Messaging's client library (gcm.jar), which
// no registry serves. Written for this project: not the vendor's code.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Declared in the app's manifest for the push service's broadcasts; hands each to the app's GCM
 * service, found by the app's package name + ".GCMIntentService".
 */
public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        GCMBaseIntentService.runIntentInService(context, intent, context.getPackageName() + ".GCMIntentService");
    }
}
