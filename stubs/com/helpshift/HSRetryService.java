// Stand-in for the Helpshift support SDK, which no registry serves, under the obfuscated names the
// app calls. Written for this project: not the vendor's code.
package com.helpshift;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Retries the support requests that failed while offline. There is no support service here, so no
 * request is ever pending: each start ends the service at once.
 */
public final class HSRetryService extends Service {

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}
