// Stand-in for the YouTube Android Player API (YouTubeAndroidPlayerApi.jar), which no registry
// serves, under the obfuscated names the app calls. Written for this project: not the vendor's code.
package com.google.android.youtube.player.internal;

import android.content.Context;

/**
 * The texts of the dialogs offering to install (b, c, d), enable (e, f, g) or update (h, i, j) the
 * YouTube app: title, message, button.
 */
public final class m {
    public final String b;
    public final String c;
    public final String d;
    public final String e;
    public final String f;
    public final String g;
    public final String h;
    public final String i;
    public final String j;

    public m(Context context) {
        // Fixed English texts with the context ignored, unlike the real library, which picks them
        // by the device's language.
        b = "YouTube app needed";
        c = "Playing this video needs the YouTube app, which is not installed.";
        d = "Install";
        e = "YouTube app turned off";
        f = "Playing this video needs the YouTube app, which is turned off.";
        g = "Turn on";
        h = "YouTube app out of date";
        i = "Playing this video needs a newer version of the YouTube app.";
        j = "Update";
    }
}
