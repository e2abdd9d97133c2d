// Stand-in for internal classes of the Google Mobile Ads SDK (Google Play services ads), which no
// registry serves, under the obfuscated names AdMobAdapter calls. Written for this project: not the
// vendor's code.
package com.google.android.gms.internal;

import android.content.Context;

/**
 * One ad request as sent to the ad manager: the asking app's package and the targeting.
 */
public final class aj {
    final String packageName;
    final as request;

    private aj(String packageName, as request) {
        this.packageName = packageName;
        this.request = request;
    }

    public static aj a(Context context, as request) {
        return new aj(context.getPackageName(), request);
    }
}
