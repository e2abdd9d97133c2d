/*
 * Decides once, when the class loads, whether account sign-in through the manufacturer's account
 * app can be offered, and starts that sign-in as an activity result request. signIn holds back the
 * first attempt behind a one-time disclaimer flag kept in the manager's settings. startSignIn
 * sends the token request, and the reply comes back to the activity under REQUEST_SIGN_IN.
 */
package flipboard.service;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * Sign-in with a Samsung account (the Samsung account app, package com.osp.app.signin). The
 * account app answers request 200 with the extras access_token, api_server_url, auth_server_url,
 * login_id and login_id_type.
 */
public class SamsungHelper {
    /**
     * Compared ignoring case, so any capitalisation of the manufacturer name matches.
     */
    public static final boolean isSamsungDevice = "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    /** Samsung account sign-in can be offered on this device */
    public static final boolean isSupported = isSamsungDevice && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    static final int REQUEST_SIGN_IN = 200;
    static final String PREF_DISCLAIMER_SHOWN = "samsung_sso_disclaimer_shown";

    /**
     * Starts the sign-in, unless the user has yet to see the SSO disclaimer: then it returns false,
     * and the caller shows the disclaimer and calls again once the user agreed.
     */
    public static boolean signIn(Activity activity) {
        SharedPreferences prefs = FlipboardManager.instance.settings;
        if (!prefs.getBoolean(PREF_DISCLAIMER_SHOWN, false)) {
            // The flag is stored before the disclaimer is shown, so false comes back only on the
            // first call, and every later call goes straight to startSignIn.
            prefs.edit().putBoolean(PREF_DISCLAIMER_SHOWN, true).apply();
            return false;
        }
        startSignIn(activity);
        return true;
    }

    /** asks the Samsung account app for an access token; the answer comes to onActivityResult */
    public static void startSignIn(Activity activity) {
        Intent intent = new Intent("com.msc.action.samsungaccount.REQUEST_ACCESSTOKEN");
        // The account app is told which package is asking.
        intent.putExtra("mypackage", activity.getPackageName());
        intent.putExtra("OSP_VER", "OSP_02");
        activity.startActivityForResult(intent, REQUEST_SIGN_IN);
    }
}
