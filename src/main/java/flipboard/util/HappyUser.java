/*
 * Decides whether to treat the user as content enough to be asked for a rating, from two values
 * kept in the shared app settings plus the signed-in user's accounts. onAppEnter sets the start
 * time once, onItemViewed bumps the view counter, and recordCrash resets both, so isHappyUser
 * always measures from the latest crash or first launch.
 */
package flipboard.util;

import android.content.SharedPreferences;

import flipboard.objs.ConfigSetting;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.service.User;

/**
 * Tells whether the user is a "happy user", one worth asking to rate the app: since the last crash
 * (or since the app was first entered) enough days went by and enough items were viewed, and enough
 * services are connected, by the minimums of the config (HappyUserMinimum...).
 * The state lives in the app settings.
 */
public class HappyUser {

    /** When the last crash happened, or the app was first entered when it never crashed. */
    private static final String KEY_SINCE = "happy_user_since";
    /** Items viewed in the detail screen since then. */
    private static final String KEY_DETAIL_VIEWS = "happy_user_detail_views";

    /** The app was entered: the first time starts the clock. */
    public static void onAppEnter() {
        SharedPreferences settings = FlipboardManager.instance.settings;
        // The contains() check means later launches never move the start time forward.
        if (!settings.contains(KEY_SINCE)) {
            AndroidUtil.applyPreferences(settings.edit().putLong(KEY_SINCE, System.currentTimeMillis()));
        }
    }

    /** An item was viewed in the detail screen. */
    public static void onItemViewed() {
        SharedPreferences settings = FlipboardManager.instance.settings;
        AndroidUtil.applyPreferences(settings.edit().putInt(KEY_DETAIL_VIEWS, settings.getInt(KEY_DETAIL_VIEWS, 0) + 1));
    }

    /**
     * The app crashed: the clock and the view count start again. Called from the uncaught exception
     * handler, so it writes at once and does nothing before the manager exists.
     */
    public static void recordCrash() {
        FlipboardManager manager = FlipboardManager.instance;
        if (manager != null) {
            manager.settings.edit().putLong(KEY_SINCE, System.currentTimeMillis()).putInt(KEY_DETAIL_VIEWS, 0).commit();
        }
    }

    public static boolean isHappyUser() {
        FlipboardManager manager = FlipboardManager.instance;
        ConfigSetting config = manager.getConfigSetting();
        SharedPreferences settings = manager.settings;

        // With no start time stored the default is now, so days is 0 and the user fails any
        // positive day minimum.
        long since = settings.getLong(KEY_SINCE, System.currentTimeMillis());
        // Integer division floors: 3.9 days since the start counts as 3.
        long days = (System.currentTimeMillis() - since) / (24 * 60 * 60 * 1000L);
        if (days < config.happyUserMinimumDaysSinceLastCrash) {
            return false;
        }
        if (settings.getInt(KEY_DETAIL_VIEWS, 0) < config.happyUserMinimumDetailViewsSinceLastCrash) {
            return false;
        }
        int connectedServices = 0;
        User user = manager.currentUser;
        if (user != null) {
            for (Account account : user.accounts.values()) {
                // Only third-party accounts count: the app's own "flipboard" account and accounts
                // without a service are skipped; with no user signed in the count stays 0, which
                // passes only a minimum of 0.
                if (account.service != null && !"flipboard".equals(account.service.serviceId)) {
                    connectedServices++;
                }
            }
        }
        return connectedServices >= config.happyUserMinimumConnectedServices;
    }
}
