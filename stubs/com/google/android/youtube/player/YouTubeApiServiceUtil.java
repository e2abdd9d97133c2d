// Stand-in for the YouTube Android Player API (YouTubeAndroidPlayerApi.jar), which no registry
// serves, under the obfuscated names the app calls. Written for this project: not the vendor's code.
package com.google.android.youtube.player;

import android.content.Context;

/**
 * Tells whether the YouTube player service can be used. The stand-in player is always there.
 */
public final class YouTubeApiServiceUtil {

    public static YouTubeInitializationResult isYouTubeApiServiceAvailable(Context context) {
        // Always SUCCESS, with the context ignored here; the real API checks the installed YouTube
        // app and can answer the other results.
        return YouTubeInitializationResult.SUCCESS;
    }
}
