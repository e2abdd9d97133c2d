// Stand-in for the YouTube Android Player API (YouTubeAndroidPlayerApi.jar), which no registry
// serves, under the obfuscated names the app calls. Written for this project: not the vendor's code.
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * How setting up the player ended.
 */
public enum YouTubeInitializationResult {
    SUCCESS,
    SERVICE_MISSING,
    SERVICE_DISABLED,
    /**
     * Only four results here; the real enum also has failures such as NETWORK_ERROR and
     * INTERNAL_ERROR.
     */
    SERVICE_VERSION_UPDATE_REQUIRED;

    /**
     * The button of the dialog offering to install, enable or update the YouTube app: it starts the
     * given intent for a result with request code 1.
     */
    public static final class a implements DialogInterface.OnClickListener {
        private final Activity activity;
        private final Intent intent;

        public a(Activity activity, Intent intent) {
            this.activity = activity;
            this.intent = intent;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            activity.startActivityForResult(intent, 1);
            dialog.dismiss();
        }
    }
}
