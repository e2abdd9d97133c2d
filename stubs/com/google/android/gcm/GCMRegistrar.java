// Stand-in for Google Cloud Messaging's client helper (gcm.jar), which no registry serves, under
// the obfuscated method names FlipboardManager calls. Written for this project: not the vendor's
// code.
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.UUID;

/**
 * Push registration. There is no push service here: register() makes a registration id on this
 * machine. The id and whether it is registered on the app's server are kept in the app's private
 * preferences file "com.google.android.gcm".
 */
public final class GCMRegistrar {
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
        if (Build.VERSION.SDK_INT < 8) {
            throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of " + Build.VERSION.SDK_INT + ")");
        }
    }

    /**
     * Checks the app's manifest; throws IllegalStateException when the app's package can't be read.
     * This stand-in delivers no messages, so it needs no receiver declared.
     */
    public static void b(Context context) {
        try {
            context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Could not get package info for " + context.getPackageName(), e);
        }
    }

    /** The registration id, or "" when there is none. */
    public static String f(Context context) {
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
     * Unregisters: the registration id is dropped. Whether it was on the server is left as it is,
     * for the caller to remove it from there.
     */
    public static void c(Context context) {
        preferences(context).edit().remove(KEY_REG_ID).commit();
    }

    /**
     * Registers with the push service: makes a new registration id on this machine and stores it.
     * A new id is not yet on the app's server.
     */
    public static void register(Context context, String... senderIds) {
        String registrationId = "local-" + UUID.randomUUID().toString().replace("-", "");
        preferences(context).edit()
                .putString(KEY_REG_ID, registrationId)
                .putBoolean(KEY_ON_SERVER, false)
                .commit();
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
