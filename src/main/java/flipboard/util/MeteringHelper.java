/*
 * Decides per item whether a non-subscriber may read a partner's metered article and records each
 * counted read in private shared preferences. getAccessType derives its verdict from the stored
 * reads and period start, countItemRead asks it first and writes only when it answers COUNTED, and
 * getItemsReadThisPeriod recounts from the same data; the page script and roadblock texts are
 * built from these counts and the service config. Every method that touches the stored meter is
 * static synchronized on the class, so one count's read-modify-write cannot interleave with
 * another. Each service keeps two keys: "<service>.periodStart" as a long and "<service>.reads" as
 * newline-separated "time:id" entries.
 */
package flipboard.util;

import android.content.Context;
import android.content.SharedPreferences;

import flipboard.objs.ConfigService;
import flipboard.objs.FeedItem;
import flipboard.objs.UsageEventV2;
import flipboard.objs.UsageEventV2$CommonEventData;
import flipboard.objs.UsageEventV2$EventAction;
import flipboard.objs.UsageEventV2$EventCategory;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.service.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The article meter of paywalled partners. A user without a subscription at the partner may read
 * a number of metered articles per period (the service config's maxItems per refreshCount
 * refreshPeriod units); reading one more is refused with a roadblock. An article read once stays
 * free to open again for the config's ttlSeconds.
 * <p>
 * The meter is kept per service in the "metering" preferences: when the current period started,
 * and the articles read (time and id).
 */
public class MeteringHelper {

    public static final Log log = Log.getLogger("metering");

    private static final String PREFS_NAME = "metering";

    /** An article read: when, and which. */
    private static final class Read {
        final long time;
        final String id;

        Read(long time, String id) {
            this.time = time;
            this.id = id;
        }
    }

    /**
     * Full access for items that are not metered, for subscribers of the item's partner and for
     * articles read within their free period; otherwise counted access while the period's
     * allowance lasts, and none after.
     */
    public static synchronized MeteringHelper$AccessType getAccessType(Context context, FeedItem item) {
        // A null item is treated as unmetered and gets full access.
        if (item == null || !isMetered(item)) {
            return MeteringHelper$AccessType.FULL;
        }
        String service = getMeteredService(item);
        if (isSubscriber(service)) {
            return MeteringHelper$AccessType.FULL;
        }
        ConfigService config = FlipboardManager.instance.getConfigService(service);
        long now = System.currentTimeMillis();
        for (Read read : loadReads(context, service)) {
            // Example: with ttlSeconds 3600, an item read 30 minutes ago opens freely and is not
            // counted again; after an hour it is weighed against the allowance like a new one.
            if (read.id.equals(item.getItemId()) && now - read.time < config.ttlSeconds * 1000L) {
                return MeteringHelper$AccessType.FULL;
            }
        }
        // With maxItems 5, four reads give COUNTED and five give NONE; a maxItems of 0 leaves only
        // the TTL path to full access.
        if (getItemsReadThisPeriod(context, service) < config.maxItems) {
            return MeteringHelper$AccessType.COUNTED;
        }
        return MeteringHelper$AccessType.NONE;
    }

    /**
     * Counts the item against the period's allowance when reading it is counted; reading an item
     * with full access (or with none) changes nothing. The first read after a period ended starts
     * the next period.
     */
    public static synchronized void countItemRead(Context context, FeedItem item) {
        // getAccessType takes the same class lock re-entrantly, so the check and the write below
        // see one consistent state.
        if (getAccessType(context, item) != MeteringHelper$AccessType.COUNTED) {
            return;
        }
        String service = getMeteredService(item);
        ConfigService config = FlipboardManager.instance.getConfigService(service);
        SharedPreferences prefs = getPrefs(context);
        long now = System.currentTimeMillis();
        // A missing start of 0 is always more than a period ago, so the first counted read starts
        // the first period at now.
        long periodStart = prefs.getLong(service + ".periodStart", 0);
        if (now - periodStart >= getPeriodLength(config)) {
            periodStart = now;
        }
        // reads of earlier periods are only kept while they are still free to open again
        List<Read> kept = new ArrayList<Read>();
        for (Read read : loadReads(context, service)) {
            // After a rollover periodStart is now, so old reads survive only while their TTL lasts
            // and, being earlier than periodStart, no longer count; within a period nothing is
            // dropped.
            if (read.time >= periodStart || now - read.time < config.ttlSeconds * 1000L) {
                kept.add(read);
            }
        }
        kept.add(new Read(now, item.getItemId()));
        // Written back as "time:id" lines joined with '\n', the form loadReads parses.
        StringBuilder reads = new StringBuilder();
        for (Read read : kept) {
            if (reads.length() > 0) {
                reads.append('\n');
            }
            reads.append(read.time).append(':').append(read.id);
        }
        // Both keys go into one editor so the new period start and the read list are stored
        // together.
        AndroidUtil.applyPreferences(prefs.edit().putLong(service + ".periodStart", periodStart).putString(service + ".reads", reads.toString()));
        log.debug("counted %s for %s: %s read this period", item.getItemId(), service, getItemsReadThisPeriod(context, service));
    }

    /** The number of the service's articles counted in the current period; 0 once it ended. */
    public static synchronized int getItemsReadThisPeriod(Context context, String service) {
        ConfigService config = FlipboardManager.instance.getConfigService(service);
        long periodStart = getPrefs(context).getLong(service + ".periodStart", 0);
        // Example: unit "day" and refreshCount 1 give an 86,400,000 ms period; 25 hours after
        // periodStart the count is 0 even though the old reads are still stored.
        if (System.currentTimeMillis() - periodStart >= getPeriodLength(config)) {
            return 0;
        }
        int count = 0;
        for (Read read : loadReads(context, service)) {
            // Reads kept only for their TTL are older than periodStart and are not counted.
            if (read.time >= periodStart) {
                count++;
            }
        }
        return count;
    }

    /**
     * The script that tells a flipmag page where the meter stands (articles read this period and
     * the allowance), or null when the item is not metered for this user.
     */
    public static String getMeterMessage(Context context, FeedItem item) {
        if (item == null || !isMetered(item)) {
            return null;
        }
        String service = getMeteredService(item);
        if (isSubscriber(service)) {
            return null;
        }
        ConfigService config = FlipboardManager.instance.getConfigService(service);
        // Example: 2 read of a maxItems of 5 sets flipboardMeteringArticlesRead to 2 and
        // flipboardMeteringMaxArticles to 5 in the page.
        return Format.format("window.flipboardMeteringEnabled = true;window.flipboardMeteringArticlesRead = %d;window.flipboardMeteringMaxArticles = %d;",
                getItemsReadThisPeriod(context, service), config.maxItems);
    }

    /**
     * The meter's status line, with two %d: the articles read and the allowance of the period; null
     * for a service without an allowance.
     */
    public static String getRoadblockStatus(ConfigService config) {
        if (config.maxItems <= 0) {
            return null;
        }
        // refreshCount 3 with "hour" gives "in the last 3 hours"; refreshCount 1 (or 0) gives
        // "today" for "day" and "this week" for "week".
        String period = config.refreshCount > 1
                ? "in the last " + config.refreshCount + " " + getPeriodUnit(config) + "s"
                : "day".equals(getPeriodUnit(config)) ? "today" : "this " + getPeriodUnit(config);
        // The %d placeholders stay unfilled here; the caller supplies the read count, then the
        // allowance.
        return "You have read %d of %d free articles " + period + ".";
    }

    /** What the meter allows, with one %d: the allowance of the period; null without one. */
    public static String getRoadblockExplanation(ConfigService config) {
        if (config.maxItems <= 0) {
            return null;
        }
        // refreshCount 2 with "week" gives "every 2 weeks"; otherwise "each day" and the like.
        String period = config.refreshCount > 1
                ? "every " + config.refreshCount + " " + getPeriodUnit(config) + "s"
                : "each " + getPeriodUnit(config);
        return "Without a subscription you can read %d articles " + period + ". Subscribers have unlimited access.";
    }

    /** Reports how the user left a metering page of the service. */
    public static void logExitEvent(MeterView view, String service, MeteringHelper$ExitPath exitPath) {
        UsageEventV2 event = new UsageEventV2(UsageEventV2$EventAction.exit, UsageEventV2$EventCategory.general);
        event.setCommonValue(UsageEventV2$CommonEventData.type, view.getViewType());
        event.setCommonValue(UsageEventV2$CommonEventData.partner_id, service);
        event.setCommonValue(UsageEventV2$CommonEventData.method, exitPath);
        User user = FlipboardManager.instance.currentUser;
        // Paywall fields are added only when a user is signed in; exits without a user carry just
        // type, partner and method.
        if (user != null) {
            event.setCommonValue(UsageEventV2$CommonEventData.partner_paywall_status, user.getPaywallStatus(service));
            event.setCommonValue(UsageEventV2$CommonEventData.partner_paywall_access_level, user.getServiceStatus(service));
        }
        event.sendInBackground();
    }

    /** Items the server marks as metered. */
    private static boolean isMetered(FeedItem item) {
        return item.meteringEnabled || item.meteringInfo != null;
    }

    /** The partner whose meter counts the item. */
    private static String getMeteredService(FeedItem item) {
        // The partner service wins over the item's own service, so items from the same partner
        // share one meter.
        return item.partnerService != null ? item.partnerService : item.serviceId;
    }

    /** A subscriber of the partner reads without the meter. */
    private static boolean isSubscriber(String service) {
        User user = FlipboardManager.instance.currentUser;
        Account account = user != null ? user.getAccountByService(service) : null;
        // A premium account is required; a linked but non-premium partner account still reads
        // under the meter.
        return account != null && account.service != null && account.isPremium();
    }

    /** The unit of the meter's period: "day" when the config names none. */
    private static String getPeriodUnit(ConfigService config) {
        return config.refreshPeriod != null ? config.refreshPeriod : "day";
    }

    /**
     * Period length in ms: the unit's length times refreshCount, with a month fixed at 30 days, a
     * year at 365, and any unknown unit read as a day.
     */
    private static long getPeriodLength(ConfigService config) {
        String unit = getPeriodUnit(config);
        long unitLength;
        if (unit.equals("minute")) {
            unitLength = 60 * 1000L;
        } else if (unit.equals("hour")) {
            unitLength = 60 * 60 * 1000L;
        } else if (unit.equals("week")) {
            unitLength = 7 * 24 * 60 * 60 * 1000L;
        } else if (unit.equals("month")) {
            // 30*24*60*60 is 2,592,000, well inside int range, and the L on 1000 makes the final
            // product a long, so even the year value 31,536,000,000 does not overflow.
            unitLength = 30 * 24 * 60 * 60 * 1000L;
        } else if (unit.equals("year")) {
            unitLength = 365 * 24 * 60 * 60 * 1000L;
        } else {
            unitLength = 24 * 60 * 60 * 1000L;
        }
        // refreshCount below 1 counts as 1: refreshCount 6 with "hour" gives 21,600,000 ms, and 0
        // gives one hour.
        return unitLength * Math.max(1, config.refreshCount);
    }

    /**
     * Every method opens the same "metering" file, so all services share it, kept apart only by
     * the service prefix on each key.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static List<Read> loadReads(Context context, String service) {
        List<Read> reads = new ArrayList<Read>();
        String stored = getPrefs(context).getString(service + ".reads", "");
        // An empty string splits into one empty entry, which has no ':' and is skipped, so a
        // service with no reads yields an empty list.
        for (String entry : stored.split("\n")) {
            int colon = entry.indexOf(':');
            // colon > 0 needs a non-empty time; only the first ':' splits, so an id that itself
            // holds ':' is kept whole.
            if (colon > 0) {
                try {
                    reads.add(new Read(Long.parseLong(entry.substring(0, colon)), entry.substring(colon + 1)));
                } catch (NumberFormatException e) {
                    // A bad time is logged and skipped rather than failing the whole meter;
                    // countItemRead's next write rebuilds the list without it.
                    log.warn("bad meter entry %s", entry);
                }
            }
        }
        return reads;
    }
}
