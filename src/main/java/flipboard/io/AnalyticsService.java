/*
 * Static front end for analytics, holding the one AnalyticsService instance that the Google
 * Analytics subclass also reads and clears. init creates and starts that service unless this is
 * the China release, an instance exists, or the analytics_tracker setting is 1. It also loads the
 * persisted event count and builds allowedKeys. track filters each usage event, flushes based on
 * the event count, rewrites event, navigation and section types, and hands the event to dispatch.
 * shutdown stops the service and saves the count. shouldTrack, isAllowedKey and containsUrl decide
 * which attributes dispatch skips.
 */
package flipboard.io;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import flipboard.app.FlipboardApplication;
import flipboard.json.FLObject;
import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;
import flipboard.util.Log;

import java.net.URLDecoder;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class AnalyticsService {
    public static final Log log = Log.getLogger("analytics");
    /**
     * Copied into allowedKeys by init. A key in that set makes shouldTrack return true, and
     * dispatch then leaves the attribute out of the hit.
     */
    protected static final String[] ignoredKeys = {"sectionIdentifier", "sourceURL", "sourceMagazineURL", "magStats"};
    static AnalyticsService instance;
    protected static Context context;
    /**
     * Besides the ignored keys, containsUrl adds at runtime any top-level key found holding a URL.
     */
    protected static Set<String> allowedKeys;
    /**
     * Events dispatched since the last successful flush; saved by shutdown and reloaded by init.
     */
    protected static int accumulatedEvents;
    protected static int skippedDispatches;
    // when set, only events marked as enabled are tracked
    protected static boolean strictFiltering = true;
    protected static String testVariant = "";

    public static void init() {
        // Does nothing once an instance exists, so repeated calls start the service only once per
        // process.
        if (!FlipboardManager.isChinaRelease && instance == null) {
            context = FlipboardApplication.instance;
            SharedPreferences sharedPreferences = context.getSharedPreferences("flipboard_settings", 0);
            int tracker = sharedPreferences.getInt("analytics_tracker", -1);
            accumulatedEvents = sharedPreferences.getInt("analytics_accumulated_events", 0);
            (new Object[1])[0] = accumulatedEvents;

            // Returning here leaves instance and allowedKeys unset, so track and flush do nothing.
            if (tracker == 1) {
                // tracker 1: nothing is started
                return;
            } else {
                // Default tracker
                instance = new AnalyticsService$AnalyticsServiceGoogleAnalytics();

                // Remember which tracker we're using
                AndroidUtil.applyPreferences(sharedPreferences.edit().putInt("analytics_tracker", 0));
            }

            // Rebuilt from ignoredKeys each time an instance is created, which drops keys
            // containsUrl added earlier.
            allowedKeys = new HashSet<>();
            for (String j : ignoredKeys) {
                allowedKeys.add(j);
            }

            // start tracking
            instance.start(context);
        }
    }

    public static void shutdown() {
        if (instance != null) {
            instance.stop();
            instance = null;
            (new Object[1])[0] = allowedKeys;

            // A count of zero is not written, so the next init reads whatever value was saved
            // before.
            if (accumulatedEvents > 0) {
                AndroidUtil.applyPreferences(context.getSharedPreferences("flipboard_settings", 0).edit()
                        .putInt("analytics_accumulated_events", accumulatedEvents));
            }
        }
    }

    public abstract void start(Context context);
    public abstract void stop();

    public abstract void dispatch(String str, FLObject attributes, int i);
    public abstract boolean dispatchPending();
    public abstract boolean setReferrer(String str);

    /**
     * Acts only when the intent's data has a referrer query parameter. It starts analytics if
     * needed, and passes nothing on when init leaves no instance.
     */
    public static void trackReferrer(Intent intent) {
        (new Object[1])[0] = intent;
        Uri data = intent.getData();
        if (data != null) {
            String referrer = data.getQueryParameter("referrer");
            if (referrer != null) {
                if (instance == null) {
                    init();
                }
                if (instance != null) {
                    boolean result = instance.setReferrer(data.getQueryParameter("referrer"));
                    Object[] args = {data.getQueryParameter("referrer"), Boolean.valueOf(result)};
                }
            }
        }
    }

    public static void track(UsageEvent usageEvent) {
        if (instance != null) {
            boolean isTablet;
            // isTablet is true here for the types that are always dropped: section loads,
            // settings, appwidget, user-notification, incompatible and hockeyapp.
            if (usageEvent.interactionType.equals("section") && usageEvent.data.containsKey("action") && usageEvent.data.getByPath("action").equals("load")) {
                isTablet = true;
            } else if (usageEvent.interactionType.equals("settings") || usageEvent.interactionType.equals("appwidget") || usageEvent.interactionType.equals("user-notification")) {
                isTablet = true;
            } else if (usageEvent.interactionType.equals("incompatible") || usageEvent.interactionType.equals("hockeyapp")) {
                isTablet = true;
            } else {
                isTablet = false;
            }
            // While strictFiltering is on, events not marked enabled are dropped as well.
            if (isTablet || (strictFiltering && !usageEvent.enabled)) {
                return;
            }
            (new Object[1])[0] = usageEvent.interactionType;
            String interactionType = usageEvent.interactionType;
            FLObject data = usageEvent.data;
            // Milliseconds become whole seconds, truncated: 2500 becomes 2.
            int i = (int) (usageEvent.duration / 1000L);
            // Below 100 events, no flush is attempted. From 100 to 119, a flush is tried and the
            // event is sent whether it worked or not. At 120 or more, with skippedDispatches at 0,
            // the flush must succeed or the event is dropped. A nonzero skippedDispatches counts
            // up to 10, then wraps to 0, and drops the event each time.
            if (accumulatedEvents >= 100) {
                if (accumulatedEvents >= 120) {
                    if (skippedDispatches != 0) {
                        skippedDispatches = skippedDispatches != 10 ? skippedDispatches + 1 : 0;
                        return;
                    } else if (!flush()) {
                        Log.mainLog.warn("accumulated %s events and dispatch failed, not sending up", new Object[0]);
                        return;
                    }
                } else {
                    boolean flush = flush();
                    Object[] args = {Integer.valueOf(accumulatedEvents), flush ? "success" : "failed"};
                }
            }
            // The sub-type moves into the type string and is removed from the attributes. For
            // example, event with id=share is sent as "event: share"; a missing id gives "event:
            // null".
            if (interactionType.equals("event") || interactionType.equals("navigation") || interactionType.equals("section")) {
                String str = new String(interactionType);
                FLObject attributes = new FLObject(data);
                if (interactionType.equals("event")) {
                    str = "event: " + attributes.getStringOr("id", null);
                    attributes.remove("id");
                } else if (interactionType.equals("navigation")) {
                    str = "navigation: " + attributes.getStringOr("type", null);
                    attributes.remove("type");
                } else if (interactionType.equals("section")) {
                    str = "section: " + attributes.getStringOr("action", null);
                    attributes.remove("action");
                }
                instance.dispatch(str, attributes, i);
                Object[] args = {str, attributes};
            } else {
                instance.dispatch(interactionType, data, i);
            }
            // Counted only after a dispatch; every drop path returns before this line.
            accumulatedEvents++;
        }
    }

    /**
     * On false, the counter is kept, so the thresholds in track stay in effect.
     */
    public static boolean flush() {
        if (instance == null || !instance.dispatchPending()) {
            return false;
        }
        (new Object[1])[0] = accumulatedEvents;
        accumulatedEvents = 0;
        return true;
    }

    /**
     * True means dispatch skips the attribute. On a tablet with the usage logger enabled, a URL
     * value also counts, and containsUrl remembers its key.
     */
    public static boolean shouldTrack(String key, Object value) {
        if (FlipboardManager.instance.isTablet && Log.getLogger("usage").enabled) {
            return isAllowedKey(key, value) || containsUrl(key, value, true);
        } else {
            return isAllowedKey(key, value);
        }
    }

    private static boolean isAllowedKey(String key, Object value) {
        // Both null gives false. Exactly one null gives true. Otherwise the result is membership
        // in allowedKeys.
        if (key == null && value == null) {
            return false;
        } else if (key == null || value == null) {
            return true;
        } else {
            return allowedKeys.contains(key);
        }
    }

    private static boolean containsUrl(String key, Object value, boolean memoize) {
        // Numbers and booleans never count as URLs. An FLObject counts if any of its entries does,
        // searched recursively with memoize off so only the top-level key is remembered.
        if (value instanceof Number || value instanceof Boolean) {
            return false;
        }
        if (value instanceof FLObject) {
            for (Map.Entry<String, Object> entry : ((FLObject) value).entrySet()) {
                if (containsUrl(entry.getKey(), entry.getValue(), false)) {
                    log.warn("[AnalyticsService] We found a url in a FLObject key %s, value: %s", key, value);
                    if (memoize) {
                        allowedKeys.add(key);
                    }
                    return true;
                }
            }
            return false;
        }

        String stringValue = value.toString();
        boolean isUrl = AndroidUtil.urlPattern.matcher(stringValue).matches();
        if (!isUrl) {
            try {
                // A value that doesn't match as is gets a second try after percent-decoding.
                isUrl = AndroidUtil.urlPattern.matcher(URLDecoder.decode(stringValue)).matches();
            } catch (IllegalArgumentException e) {
                // malformed percent escapes are not a url
            }
        }
        if (isUrl) {
            log.warn("[AnalyticsService] We found a url in key %s, value: %s", key, value);
            if (memoize) {
                allowedKeys.add(key);
            }
            return true;
        }
        return false;
    }
}
