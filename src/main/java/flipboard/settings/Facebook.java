package flipboard.settings;

/**
 * Settings of the Facebook service.
 */
public final class Facebook {
    /** Whether likes of items in public magazines are also shared to Facebook. */
    public static boolean implicit_share_facebook;

    static {
        Settings.load(Facebook.class);
    }

    private Facebook() {
    }
}
