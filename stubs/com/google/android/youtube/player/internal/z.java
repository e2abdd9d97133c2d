// Stand-in for the YouTube Android Player API (YouTubeAndroidPlayerApi.jar), which no registry
// serves, under the obfuscated names the app calls. Written for this project: not the vendor's code.
package com.google.android.youtube.player.internal;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Intents that send the user to the YouTube app's store page or settings page.
 */
public final class z {

    /** The package of the YouTube app. */
    public static String a(Context context) {
        return "com.google.android.youtube";
    }

    /** Opens the app's settings page, where a disabled app can be enabled. */
    public static Intent a(String packageName) {
        return new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", packageName, null));
    }

    /** Opens the app's store page, to install or update it. */
    public static Intent b(String packageName) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
    }
}
