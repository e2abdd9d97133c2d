// Stand-in for the callback base class of Google Cloud Messaging's client library (gcm.jar), which
// no registry serves: only the members the app's GCMIntentService uses. Written for this project:
// not the vendor's code.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * The app's GCM service extends this. The push service's registration results, handed on by
 * GCMBroadcastReceiver, are handled here off the main thread: a new registration id is stored and
 * passed to onRegistered; an unregistration clears the stored id and passes it to onUnregistered.
 */
public abstract class GCMBaseIntentService extends IntentService {

    protected GCMBaseIntentService() {
        super("GCMIntentService");
    }

    /** The push service gave this device the registration id. */
    protected abstract void onRegistered(Context context, String registrationId);

    /** The device is no longer registered with the push service under the id. */
    protected abstract void onUnregistered(Context context, String registrationId);

    @Override
    protected final void onHandleIntent(Intent intent) {
        // Only registration answers are acted on here; the library's service also passes received
        // messages to onMessage and errors to onError, which this stub drops.
        if (intent == null || !GCMRegistrar.ACTION_REGISTRATION.equals(intent.getAction())) {
            return;
        }
        String registrationId = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
        if (registrationId != null) {
            GCMRegistrar.setRegistrationId(this, registrationId);
            onRegistered(this, registrationId);
        } else if (intent.getStringExtra(GCMRegistrar.EXTRA_UNREGISTERED) != null) {
            onUnregistered(this, GCMRegistrar.clearRegistrationId(this));
        }
    }

    /** Starts the app's GCM service, the class named, with the push service's intent. */
    static void runIntentInService(Context context, Intent intent, String className) {
        // No wake lock is taken here, unlike the library.
        intent.setClassName(context, className);
        context.startService(intent);
    }
}
