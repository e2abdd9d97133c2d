/*
 * Handles the server's reply to registering a push registration id. A failure is always logged.
 * Beyond that, each outcome acts only if the id that was sent still equals the value
 * GCMRegistrar.f returns for the context: success marks it registered on the server, and failure
 * calls GCMRegistrar.c.
 */
package flipboard.service;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;

import flipboard.json.FLObject;
import flipboard.util.Log;

class FlipboardManager$40 implements Flap$JSONResultObserver {
    final FlipboardManager manager;
    final String registrationId;
    final Context context;

    FlipboardManager$40(FlipboardManager manager, String registrationId, Context context) {
        super();
        this.manager = manager;
        this.registrationId = registrationId;
        this.context = context;
    }

    @Override
    public final void onResult(FLObject response) {
        if(this.registrationId.equals(GCMRegistrar.f(this.context))) {
            GCMRegistrar.setRegisteredOnServer(this.context, true);
        }
    }

    @Override
    public final void onError(String errorMessage) {
        Log.mainLog.warn("registerNotification failed: %s", new Object[]{errorMessage});
        if(this.registrationId.equals(GCMRegistrar.f(this.context))) {
            GCMRegistrar.c(this.context);
        }
    }
}
