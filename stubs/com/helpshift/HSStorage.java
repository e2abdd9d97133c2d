// Stand-in for the Helpshift support SDK, which no registry serves, under the obfuscated names the
// app calls. Written for this project: not the vendor's code.
package com.helpshift;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The support SDK's stored settings, in the app's preferences file "HSJsonData".
 */
public final class HSStorage {
    private final SharedPreferences preferences;

    public HSStorage(Context context) {
        this.preferences = context.getSharedPreferences("HSJsonData", Context.MODE_PRIVATE);
    }

    /** The stored flag of that name, false when unset. */
    public final boolean e(String key) {
        return preferences.getBoolean(key, false);
    }
}
