package flipboard.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import flipboard.app.FlipboardApplication;
import flipboard.io.NetworkManager;
import flipboard.io.UsageEvent;
import flipboard.json.JSONParser;
import flipboard.json.JSONSerializer;
import flipboard.objs.FeedItem;
import flipboard.objs.UsageEventV2$AppEnterNavFrom;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.Section$Message;
import flipboard.util.Log;
import flipboard.util.Observer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FlipboardWidgetManager implements Observer {
    static FlipboardWidgetManager instance;
    final Context context;
    SharedPreferences prefs;

    static Log log = Log.getLogger("widget");

    Section section;

    long lastRefreshTime;
    long lastUpdateTime;

    boolean updatePending;
    boolean sectionError;

    /** The number of active widgets. May contain a stale value; updateWidgetCount() refreshes it. */
    private int widgetCount = -1;

    private final List<String> usedIds;
    /** A Set representation of usedIds for quick lookups. */
    private final Set<String> usedIdSet;
    HashMap<Integer, FlipboardWidgetManager$WidgetItem> widgetItems;

    /**
     * An EXCEPTION message marks the next END_UPDATE as failed, so widgets keep their current
     * items.
     */
    @Override
    public final void onUpdate(Object observed, Object update1, Object update2) {
        Section s = (Section) observed;
        Section$Message message = (Section$Message) update1;
        if (s == section && message == Section$Message.EXCEPTION) {
            sectionError = true;
        }
        if (s == section && message == Section$Message.END_UPDATE) {
            // Skip the widget update after a failed section update.
            if (sectionError) {
                sectionError = false;
            } else if (s.hasItems()) {
                updateWidgets(false);
            }
        }
    }

    public static synchronized FlipboardWidgetManager getInstance() {
        if (instance == null) {
            instance = new FlipboardWidgetManager(FlipboardApplication.instance);
        }
        return instance;
    }

    private FlipboardWidgetManager(Context context) {
        this.context = context;
        this.usedIds = new ArrayList<String>();
        this.usedIdSet = new HashSet<String>();
        this.prefs = context.getSharedPreferences("widget_state", Context.MODE_PRIVATE);
        // Starts five hours back so the first refresh is not held back as recent.
        this.lastRefreshTime = System.currentTimeMillis() - 5 * 60 * 60 * 1000; // 5 hrs before
        // -1 means unknown; getWidgetCount then asks AppWidgetManager.
        this.widgetCount = prefs.getInt("widget_count", -1);
        this.widgetItems = new HashMap<Integer, FlipboardWidgetManager$WidgetItem>();

        loadUsedIds();

        section = FlipboardManager.instance.currentUser.personalSection;
        section.addObserver(this);
        FlipboardManager.instance.addObserver(new FlipboardWidgetManager$1(this));
        NetworkManager.instance.addStatusObserver(new FlipboardWidgetManager$2(this));

        // Autoschedule an update if we've got active widgets
        if (getWidgetCount() > 0) {
            rescheduleUpdates();
        }
    }

    /**
     * Gets the number of active widgets.
     * @return the number of active widgets.
     */
    public final int getWidgetCount() {
        if (widgetCount == -1) {
            updateWidgetCount();
        }
        return widgetCount;
    }

    /** Asks Android to give us a full count of active widgets. This is a relatively expensive operation. */
    final void updateWidgetCount() {
        int count = 0;
        for (Class widgetClass : new Class[] { FlipboardWidgetSmall.class, FlipboardWidgetMedium.class} ) {
            ComponentName componentName = new ComponentName(context, widgetClass);
            count = count + AppWidgetManager.getInstance(context).getAppWidgetIds(componentName).length;
        }
        setWidgetCount(count);
    }

    private void setWidgetCount(int newCount) {
        // A negative count is stored as 0, and 0 removes the stored key so a later load reads -1
        // and recounts.
        if (newCount < 0) {
            newCount = 0;
        }

        if (this.widgetCount != newCount) {
            widgetCount = newCount;
            if (newCount == 0) {
                prefs.edit().remove("widget_count").commit();
            } else {
                prefs.edit().putInt("widget_count", widgetCount).commit();
            }
        }
    }

    /**
     * Returns whether the current user is signed in.
     */
    static boolean isSignedIn() {
        return FlipboardManager.instance.currentUser.isLoggedIn();
    }

    final synchronized void resetWidgetState() {
        usedIds.clear();
        usedIdSet.clear();
        saveUsedIds();
    }

    /**
     * Updates all active widgets.
     * @param force update even if an update was done within the last minute.
     * @return count of widgets updated (< 0 means update was not run)
     */
    public final int updateWidgets(boolean force) {
        int result = 0;

        // Without force, updates are at most once a minute; -1 tells the caller nothing ran.
        if (force || lastUpdateTime < System.currentTimeMillis() - 1 * 60 * 1000) {
            for (Class widgetClass : new Class[] { FlipboardWidgetSmall.class, FlipboardWidgetMedium.class} ) {
                ComponentName componentName = new ComponentName(context, widgetClass);
                int widgetIds[] = AppWidgetManager.getInstance(context).getAppWidgetIds(componentName);
                for (int appWidgetId : widgetIds) {
                    Intent intent = new Intent(context, widgetClass);
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { appWidgetId });
                    intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                    context.sendBroadcast(intent);
                    result++;
                }
            }
            // Each broadcast counts one widget, so this also refreshes the stored widget count.
            setWidgetCount(result);
        } else {
            result = -1;
        }

        return result;
    }

    /**
     * The refresh button: the widgets' feed is fetched anew now, and the widgets update once it
     * has come in.
     */
    public final void refreshLiveTileFeed() {
        lastRefreshTime = System.currentTimeMillis();
        if (section != null) {
            FlipboardManager.instance.currentUser.updateSection(section);
        }
    }

    public final synchronized Section getSection() {
        if (section != null && (section.items == null || section.items.size() == 0)) {
            FlipboardManager.instance.currentUser.updateSection(section);
        }
        // Above 20 remembered titles, the oldest 10 are dropped so items can come round again.
        if (usedIds.size() > 20) {
            trimUsedIds(10);
        }
        return section;
    }

    /**
     * Frees up the indicated number of item slots and updates <code>usedIds</code>. At least one and at most half
     * of the current slots will be freed.
     * @param slotsToFree
     */
    private void trimUsedIds(int slotsToFree) {
        if (usedIds.size() > 0) {
            // Drops the oldest entries, at least one and at most half. For example, 21 ids and 10
            // requested drop 10, and 3 ids drop 1.
            List<String> usedIdsDrop = usedIds.subList(0, Math.max(1, Math.min(slotsToFree, usedIds.size() / 2)));
            for (String id : usedIdsDrop) {
                usedIdSet.remove(id);
            }
            // Clearing the subList view removes those entries from usedIds itself.
            usedIdsDrop.clear();
            saveUsedIds();
        }
    }

    /**
     * Adds the items to the result, descending into groups and skipping albums.
     */
    private void collectUnusedItems(List<FeedItem> result, List<FeedItem> services) {
        for (FeedItem service : services) {
            if (service.isGroup()) {
                collectUnusedItems(result, service.subItems);
            }
            else if (!service.isAlbum()) {
                result.add(service);
            }
        }
    }

    /**
     * Finds an item of the section that has not been shown yet and whose image is available,
     * and assigns it to the given widget.
     * @param waitForDownloads how long to wait for the item's downloads; negative means don't wait.
     */
    public final synchronized FlipboardWidgetManager$WidgetItem findWidgetItem(Section section, long waitForDownloads, int appWidgetId) {
        List<FeedItem> items = section.getItems();
        List<FeedItem> unusedItems = new ArrayList<FeedItem>();
        collectUnusedItems(unusedItems, items);
        int size = unusedItems.size();

        // Can we find a not-yet-presented item?
        for (int retry = 0; retry < 10 && size > 0; retry++) {
            for (int i = 0; i < size; i++) {
                FeedItem item = unusedItems.get(i);
                // Items are keyed by title, so two items with the same title count as one.
                if (!usedIdSet.contains(item.title)) {
                    FlipboardWidgetManager$WidgetItem widgetItem = new FlipboardWidgetManager$WidgetItem(item);
                    boolean isOkay = false;
                    // Flagged items, items with nonzero status and items without an image are
                    // never picked.
                    if (widgetItem.item.flagged || widgetItem.item.status != 0 || widgetItem.item.getImage() == null) {
                        // don't use flagged items or items without images
                    } else {
                        if (widgetItem.item.isAlbum() && widgetItem.item.subItems != null && widgetItem.item.subItems.size() > 0
                                && widgetItem.item.subItems.get(0).getImage().width > 200 && widgetItem.imageUrl != null) {
                            isOkay = widgetItem.isImageAvailable(widgetItem.imageUrl);
                        } else if (widgetItem.item.getImage().width > 200 && widgetItem.imageUrl != null && widgetItem.item.status == 0) {
                            isOkay = widgetItem.isImageAvailable(widgetItem.imageUrl);
                        }
                    }

                    if (isOkay) {
                        if (waitForDownloads < 0 || widgetItem.waitForDownloads(waitForDownloads)) {
                            usedIdSet.add(item.title);
                            usedIds.add(item.title);
                            saveUsedIds();
                            widgetItems.put(appWidgetId, widgetItem);
                            return widgetItem;
                        }
                    } else {
                        // A rejected item goes only into the set, not the list, so it is not
                        // persisted and trimming never frees it; it stays skipped until state is
                        // reset.
                        usedIdSet.add(item.title);
                    }
                }
            }

            // Free up some slots and try again
            trimUsedIds(size / 2);
        }
        return null;
    }

    private void loadUsedIds() {
        try {
            String str = prefs.getString("used_ids", null);
            if (str != null) {
                JSONParser parser = new JSONParser(str);
                // Any parse or cast failure is logged and leaves the lists as they were.
                List<String> items = (List<String>) parser.readValue();
                for (String id : items) {
                    usedIds.add(id);
                    usedIdSet.add(id);
                }
            }
        } catch (Throwable t) {
            Log.mainLog.warnException(t);
        }
    }

    private void saveUsedIds() {
        String str = JSONSerializer.toJsonString((Object) usedIds);
        prefs.edit().putString("used_ids", str).commit();
    }

    public final long getUpdateInterval() {
        // The setting is stored in seconds; 0 or absent means no alarm.
        return prefs.getInt("widget_updates", 0) * 1000L;
    }

    public final void rescheduleUpdates() {
        scheduleAlarm(getUpdateInterval(), true);
    }

    public final void scheduleAlarm(long interval, boolean saveSetting) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, FlipboardWidgetManager$AlarmReceiver.class);
        intent.setAction("widget_alarm_update");
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        if (interval > 0) {
            // Elapsed realtime with no wakeup, so the alarm does not wake the device.
            alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + interval, interval, pi);
        } else {
            alarmManager.cancel(pi);
        }

        // Save the interval in seconds.
        if (saveSetting) {
            // A 0 interval is stored, but a negative one removes the key.
            if (interval >= 0) {
                prefs.edit().putInt("widget_updates", (int) (interval / 1000)).commit();
            } else {
                prefs.edit().remove("widget_updates").commit();
            }
        }
    }

    /**
     * Use this to log widget taps and remove usage event extras from the intent.
     * @param intent intent associated with the widget
     */
    public static void logWidgetTap(Intent intent, String sid, String itemId) {
        FlipboardManager.instance.appEnterNavFrom = UsageEventV2$AppEnterNavFrom.widget;
        UsageEvent usage = new UsageEvent("event");
        usage.contentId = itemId;
        usage.putAttribute("id", "widget tap");
        usage.putAttribute("sectionIdentifier", sid);
        usage.putAttribute("type", intent.getStringExtra(FlipboardWidget.widgetTypeExtra));
        usage.putAttribute("action", intent.getStringExtra(FlipboardWidget.widgetTapTypeExtra));
        usage.send();

        // Removing these extras keeps one tap from being logged again when the intent is reused.
        intent.removeExtra("launch_from");
        intent.removeExtra(FlipboardWidget.widgetTypeExtra);
        intent.removeExtra(FlipboardWidget.widgetTapTypeExtra);
        intent.removeExtra("extra_opened_from_widget");
    }
}
