/*
 * Turns a help topic into the configured help page URL and opens it in the detail activity, or
 * only logs a warning when help is unavailable.
 */
package flipboard.util;

import android.app.Activity;

import flipboard.objs.ConfigSetting;
import flipboard.service.FlipboardManager;

/**
 * Opens the app's help. The Helpshift support SDK stands in only for its storage, config and retry
 * parts (com.helpshift), so the help itself is the help page the config names (HelpURLString),
 * shown in the app's detail web view. A topic jumps to that topic's anchor on the page. Nothing
 * opens while the config turns help off (EnableHelpshift) or names no help page.
 */
public class HelpshiftHelper {

    public static void openHelpForTopic(Activity activity, String topic) {
        if (activity == null) {
            return;
        }
        ConfigSetting config = FlipboardManager.instance.getConfigSetting();
        if (config == null || !config.helpshiftEnabled || config.helpURLString == null) {
            Log.mainLog.warn("no help to show for topic %s", topic);
            return;
        }
        // The topic is appended unencoded as the fragment: topic "sync" gives the help URL plus
        // "#sync"; a null topic opens the top of the page.
        String url = topic == null ? config.helpURLString : config.helpURLString + "#" + topic;
        AndroidUtil.openDetailActivity(activity, url, null);
    }
}
