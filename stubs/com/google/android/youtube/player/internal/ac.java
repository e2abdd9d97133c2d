// Stand-in for the YouTube Android Player API (YouTubeAndroidPlayerApi.jar), which no registry
// serves, under the obfuscated names the app calls. Written for this project: not the vendor's code.
package com.google.android.youtube.player.internal;

import android.text.TextUtils;

/**
 * Argument checks.
 */
public final class ac {

    /** Returns s; throws IllegalArgumentException with the message when s is null or empty. */
    public static String a(String s, Object message) {
        if (TextUtils.isEmpty(s)) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
        return s;
    }
}
