/*
 * Holds Facebook's settings as static fields, filled from preferences when the class is
 * initialized.
 */
package flipboard.settings;

import flipboard.app.R;

import java.util.Collections;
import java.util.Map;

/**
 * Settings of the Facebook service.
 */
public final class Facebook {
    /** Whether likes of items in public magazines are also shared to Facebook. */
    public static boolean implicit_share_facebook;

    /** The settings screen's row labels, keyed "facebook_" + the setting's field name. */
    public static final Map<String, Integer> STRINGS = Collections.singletonMap("facebook_implicit_share_facebook", R.string.implicit_share_title);

    static {
        // Runs at class initialization, so the first read of a setting already sees the stored
        // value.
        Settings.load(Facebook.class);
    }

    private Facebook() {
    }
}
