/*
 * Receives the GCM client library's registration callbacks and forwards the registration id to
 * FlipboardManager, which does the server work. The class keeps no state of its own.
 */
package flipboard.app;

import android.content.Context;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import flipboard.service.FlipboardManager;

/**
 * The push registration results of the GCM client library: a new registration id is registered
 * on the server for the current user, and an id no longer registered with the push service is
 * removed from there while it is on the server.
 */
public class GCMIntentService extends GCMBaseIntentService {

    @Override
    protected void onRegistered(Context context, String registrationId) {
        // Hands the new id to registerNotifications, together with the service's context.
        FlipboardManager.instance.registerNotifications(context, registrationId);
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        // Nothing happens unless GCMRegistrar.i(context) returns true.
        if (GCMRegistrar.i(context)) {
            FlipboardManager.instance.registerGcmNotifications(context, registrationId);
        }
    }
}
