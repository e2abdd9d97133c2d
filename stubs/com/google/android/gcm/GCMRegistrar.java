// Stand-in for Google Cloud Messaging's client helper (gcm.jar), which no registry serves, under
// the obfuscated method names FlipboardManager calls. Written for this project: not the vendor's
// code.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.UUID;

/**
 * Push registration. There is no push service here: register() makes a registration id on this
 * machine and, as the push service does, sends it in a REGISTRATION broadcast to the app's
 * GCMBroadcastReceiver, which hands it to the app's GCM service (GCMBaseIntentService); that stores
 * it. unregister (c) answers the same way. The id and whether it is registered on the app's server
 * are kept in the app's private preferences file "com.google.android.gcm".
 */
public final class GCMRegistrar {
    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String EXTRA_REGISTRATION_ID = "registration_id";
    static final String EXTRA_UNREGISTERED = "unregistered";
    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String KEY_REG_ID = "regId";
    private static final String KEY_ON_SERVER = "onServer";
    private static final String KEY_ON_SERVER_EXPIRATION = "onServerExpirationTime";
    private static final String KEY_ON_SERVER_LIFESPAN = "onServerLifeSpan";
    /** How long a registration on the server counts as fresh when no lifespan was set: one week. */
    private static final long DEFAULT_ON_SERVER_LIFESPAN_MS = 7L * 24 * 60 * 60 * 1000;

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Checks that the device can take push messages; throws UnsupportedOperationException when it
     * cannot (below Android 2.2).
     */
    public static void a(Context context) {
        // Only the API level is checked; the library also throws when the Google Services
        // Framework is not installed.
        if (Build.VERSION.SDK_INT < 8) {
            throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of " + Build.VERSION.SDK_INT + ")");
        }
    }

    /**
     * Checks the app's manifest; throws IllegalStateException when the app's package can't be read.
     * The registration results go to the GCMBroadcastReceiver the manifest declares.
     */
    public static void b(Context context) {
        try {
            // Only the package is looked up; the library also checks the manifest's permissions
            // and GCM receiver and throws when they are missing.
            context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Could not get package info for " + context.getPackageName(), e);
        }
    }

    /** The registration id, or "" when there is none. */
    public static String f(Context context) {
        // Unlike the library, the stored id is kept after the app's version changes.
        return preferences(context).getString(KEY_REG_ID, "");
    }

    /**
     * Whether the current id is registered on the app's server and that registration is still
     * within its lifespan.
     */
    public static boolean i(Context context) {
        SharedPreferences prefs = preferences(context);
        if (!prefs.getBoolean(KEY_ON_SERVER, false)) {
            return false;
        }
        long expiration = prefs.getLong(KEY_ON_SERVER_EXPIRATION, -1);
        return expiration < 0 || System.currentTimeMillis() <= expiration;
    }

    /**
     * Unregisters from the push service: the answer comes to the app's GCM service, which drops the
     * registration id. Whether it was on the server is left as it is, for the caller to remove it
     * from there.
     */
    public static void c(Context context) {
        // The library sends an UNREGISTER intent to the push service; here the answer is broadcast
        // at once.
        deliver(context, new Intent(ACTION_REGISTRATION).putExtra(EXTRA_UNREGISTERED, context.getPackageName()));
    }

    /**
     * Registers with the push service: makes a new registration id on this machine and sends it to
     * the app's GCM service, which stores it.
     */
    public static void register(Context context, String... senderIds) {
        // The sender ids are ignored; the library sends them in a REGISTER intent, and the id
        // comes back from the push service.
        String registrationId = "local-" + UUID.randomUUID().toString().replace("-", "");
        deliver(context, new Intent(ACTION_REGISTRATION).putExtra(EXTRA_REGISTRATION_ID, registrationId));
    }

    /** The push service's answer, broadcast to the app's receiver (the category is the app's package). */
    private static void deliver(Context context, Intent answer) {
        context.sendBroadcast(answer.addCategory(context.getPackageName()).setPackage(context.getPackageName()));
    }

    /** Stores the id the push service gave; a new id is not yet on the app's server. */
    static void setRegistrationId(Context context, String registrationId) {
        preferences(context).edit()
                .putString(KEY_REG_ID, registrationId)
                .putBoolean(KEY_ON_SERVER, false)
                .commit();
    }

    /** Drops the stored id; returns it ("" when there was none). */
    static String clearRegistrationId(Context context) {
        String registrationId = f(context);
        preferences(context).edit().remove(KEY_REG_ID).commit();
        return registrationId;
    }

    /** How long a registration on the server counts as fresh, in ms. */
    public static void setRegisterOnServerLifespan(Context context, long lifespan) {
        preferences(context).edit().putLong(KEY_ON_SERVER_LIFESPAN, lifespan).commit();
    }

    /** Records whether the id is registered on the app's server, fresh for the set lifespan from now. */
    public static void setRegisteredOnServer(Context context, boolean flag) {
        SharedPreferences prefs = preferences(context);
        long lifespan = prefs.getLong(KEY_ON_SERVER_LIFESPAN, DEFAULT_ON_SERVER_LIFESPAN_MS);
        prefs.edit()
                .putBoolean(KEY_ON_SERVER, flag)
                .putLong(KEY_ON_SERVER_EXPIRATION, System.currentTimeMillis() + lifespan)
                .commit();
    }
}
