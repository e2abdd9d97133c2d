/*
 * Collects one analytics event: an interaction type, session and user ids captured at
 * construction, a timestamp, and a map of attributes that helpers fill in. Static log methods
 * build typed events (social, configure, generic event, performance) and call send. send stamps
 * device and network details and hands the event to the usage uploader's queue. sendInBackground
 * runs the same work through a pool task that may post the event immediately. serialize turns the
 * event into the JSON bytes that get uploaded, and performance metrics go out only when the
 * configured sample rate admits this device.
 */
package flipboard.io;

import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import flipboard.abtest.Experiments;
import flipboard.abtest.PseudoRandom;
import flipboard.json.FLObject;
import flipboard.json.JSONSerializer;
import flipboard.objs.ConfigHints$Hint;
import flipboard.objs.FeedItem;
import flipboard.objs.UserState$TargetAuthor;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.util.AndroidUtil;
import flipboard.util.JavaUtil;
import flipboard.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UsageEvent {
    static Log log = Log.getLogger("usage");

    /**
     * Event time in milliseconds since the epoch.
     */
    public long time;
    final public String sessionId;
    final public String userId;
    final public String interactionType;
    UsageEvent parentEvent;
    /**
     * serialize writes this as a separate "contentid" JSON string, and only when it is non-null.
     */
    public String contentId = null;
    /**
     * Holds every attribute; serialize writes it as the interactionData object.
     */
    public final FLObject data;
    public boolean enabled;
    /**
     * If this Event is identified by a one-off tag for local storage, that tag is stored here.
     */
    public String tag;
    /**
     * The duration of an event prior to instrumentation is stored here.
     */
    public long duration;

    /**
     * userId is null with no signed-in user, and sessionId is null before the usage manager
     * exists; time starts at construction, and the log helpers that take a duration move it back.
     */
    public UsageEvent(String interactionType) {
        User user = FlipboardManager.instance.currentUser;
        this.userId = user == null ? null : user.uid;
        this.sessionId = UsageManager.instance != null ? UsageManager.instance.launchId : null;
        this.interactionType = interactionType;
        time = System.currentTimeMillis();
        data = new FLObject();
    }

    public final void putAttribute(String key, Object value) {
        if (key != null) {
            // A null value deletes the key rather than storing null, so passing null clears an
            // earlier attribute; a null key is ignored.
            if (value == null) {
                data.remove(key);
            } else {
                data.put(key, value);
            }
        }
    }

    public final Object getAttribute(String key) {
        return data != null ? data.getByPath(key) : null;
    }

    public final void addSources(FeedItem item) {
        // When children exist the item's own ids are skipped and null children are dropped; a
        // childless item needs both serviceId and id. Each call appends to any existing "source"
        // list, creating it on first use, so repeated calls accumulate entries.
        if (item != null && item.items != null && item.items.size() > 0) {
            // an item with child items reports the source of each child
            for (FeedItem sourceItem : item.items) {
                if (sourceItem != null) {
                    List<FLObject> sources = data.getList("source");
                    if (sources == null) {
                        data.put("source", sources = new ArrayList<FLObject>());
                    }
                    sources.add(new FLObject("id", sourceItem.id, "serviceId", sourceItem.serviceId));
                }
            }
        } else if (item != null && item.serviceId != null && item.id != null) {
            List<FLObject> sources = data.getList("source");
            if (sources == null) {
                data.put("source", sources = new ArrayList<FLObject>());
            }
            sources.add(new FLObject("id", item.id, "serviceId", item.serviceId));
        }
    }

    /**
     * Stores the bundle as the "from" attribute.
     *
     * @param bundle A bundle.
     */
    public final void addBundle(Bundle bundle) {
        putAttribute("from", new FLObject(bundle));
    }

    /**
     * Queue the event for upload
     */
    public final void send() {
        // Device info is stamped on the calling thread and the event only joins the uploader's
        // queue; no immediate post happens here.
        addDeviceInfo();
        UsageManager.instance.uploader.enqueue(this);
    }

    /**
     * Send an event to the server asynchronously
     */
    public final void sendInBackground() {
        // The pool task calls addDeviceInfo itself and chooses between queueing and immediate
        // upload there.
        AndroidUtil.executeTaskOnPool(new UsageEvent$1(this));
    }

    /**
     * Called at send time, so these details reflect the moment of sending, not of construction.
     */
    final void addDeviceInfo() {
        putAttribute("OS", "android");
        putAttribute("OSVersion", Build.VERSION.RELEASE + "/" + Build.VERSION.SDK_INT);
        putAttribute("deviceModel", Build.MANUFACTURER);
        putAttribute("deviceVersion", Build.MODEL);
        putAttribute("appMode", FlipboardManager.instance.idiom);

        // network is set only when a network manager exists: no usable network reports none, Wi-Fi
        // takes precedence over cellular, and without a telephony manager the type is unknown.
        if (NetworkManager.instance != null) {
            NetworkManager networkManager = NetworkManager.instance;
            String connectionType;
            if (!networkManager.isNetworkUsable()) {
                connectionType = "none";
            } else if (networkManager.isConnectedWifi()) {
                connectionType = "wifi";
            } else if (networkManager.telephonyManager != null) {
                // Cell connectivity type
                switch (networkManager.telephonyManager.getNetworkType()) {
                // Network type unknown
                default:
                // default shares this branch, so any type code not listed below reports unknown.
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    connectionType = "unknown";
                    break;

                case TelephonyManager.NETWORK_TYPE_GPRS:
                    connectionType = "gprs";
                    break;

                case TelephonyManager.NETWORK_TYPE_EDGE:
                    connectionType = "edge";
                    break;

                case TelephonyManager.NETWORK_TYPE_UMTS:
                    connectionType = "umts";
                    break;

                case TelephonyManager.NETWORK_TYPE_CDMA:
                    connectionType = "cdma";
                    break;

                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    connectionType = "evdo_0";
                    break;

                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    connectionType = "evdo_a";
                    break;

                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    connectionType = "1xRTT";
                    break;

                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    connectionType = "hsdpa";
                    break;

                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    connectionType = "hudpa";
                    break;

                case TelephonyManager.NETWORK_TYPE_HSPA:
                    connectionType = "hspa";
                    break;

                case TelephonyManager.NETWORK_TYPE_IDEN:
                    connectionType = "iden";
                    break;

                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    connectionType = "evdo_b";
                    break;

                case TelephonyManager.NETWORK_TYPE_LTE:
                    connectionType = "lte";
                    break;

                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    connectionType = "ehrpd";
                    break;

                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    connectionType = "hspap";
                    break;
                }
            } else {
                connectionType = "unknown";
            }
            this.putAttribute("network", connectionType);
        }

        if (FlipboardManager.instance != null) {
            // Version and experiment values are added only when present, since passing null would
            // just remove the key.
            if (FlipboardManager.instance.getInstalledVersion() != null) {
                putAttribute("activatedVersion", FlipboardManager.instance.getInstalledVersion());
            }

            if (Experiments.getExperimentsParam() != null) {
                putAttribute("tests", Experiments.getExperimentsParam());
            }
        }

        if (FlipboardManager.isChinaRelease) {
            putAttribute("variant", "china");
        }
    }

    /**
     * Builds the JSON by hand around the serialized data; the content id is written as a JSON
     * string, other string fields are inserted through Format without escaping. An IOException is
     * logged and the bytes written so far are still returned.
     */
    final byte[] serialize() {
        ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
        try {
            UTF8StreamWriter writer = new UTF8StreamWriter(out);
            // The field order is fixed: sessionId, optional contentid, interactionType, time,
            // optional duration, then interactionData. Each piece ends with its own comma so that
            // the closing brace follows the data object.
            writer.writeFormatted("{\"sessionId\":\"%s\",", sessionId);
            if (contentId != null) {
                writer.writeFormatted("\"contentid\":");
                // The content id is encoded by JSONSerializer and copied as raw bytes, bypassing
                // char encoding.
                writer.writeBytes(JSONSerializer.toJsonBytes(contentId));
                writer.writeFormatted(",");
            }
            writer.writeFormatted("\"interactionType\":\"%s\",", interactionType);
            // Milliseconds are written as seconds with three decimals: time 5007 gives 5.007, with
            // the remainder 7 padded to 007.
            writer.writeFormatted("\"time\":%d.%03d,", time / 1000, time % 1000);
            // A zero or negative duration leaves the field out entirely.
            if (duration > 0) {
                writer.writeFormatted("\"duration\":%d.%03d,", duration / 1000, duration % 1000);
            }
            writer.writeFormatted("\"interactionData\":");
            writer.writeBytes(JSONSerializer.toJsonBytes(data));
            writer.writeFormatted("}");
        } catch (IOException e) {
            log.warnException(e);
        }
        return out.toByteArray();
    }

    @Override
    public String toString() {
        // Each call serializes the event again from its current state.
        return JavaUtil.bytesToString(serialize());
    }

    public static void logSocial(String actionType, long duration, Section section, FeedItem socialItem, UserState$TargetAuthor targetAuthor) {
        UsageEvent event = new UsageEvent("social");
        // Shifting time back by the duration makes it mark the start of the action: with duration
        // 1500, time becomes construction time minus 1500, and the JSON shows duration 1.500.
        if (duration>0) {
            event.time-=duration;
        }
        event.duration = duration;
        String sectionIdentifier = null;
        if (socialItem != null) {
            if (socialItem.title != null) {
                // The item's title, not its id, becomes the content id.
                event.contentId = socialItem.title;
            }
            event.putAttribute("partnerID", socialItem.getPartnerId());
        }
        event.putAttribute("type", actionType);
        if (targetAuthor != null && targetAuthor.serviceName != null) {
            event.putAttribute("targetService", targetAuthor.serviceName);
            if (targetAuthor.userId != null) {
                event.putAttribute("targetId", targetAuthor.userId);
            }
        }
        // The section's own id takes precedence over the item's sectionId; an empty id is not
        // recorded.
        if (section != null && section.getSectionId() != null) {
            sectionIdentifier = section.getSectionId();
        } else if (socialItem != null && socialItem.sectionId != null) {
            sectionIdentifier = socialItem.sectionId;
        }
        if (section != null) {
            event.putAttribute("sectionPartnerID", section.meta.partnerId);
        }
        if (sectionIdentifier != null && sectionIdentifier.length() != 0) {
            event.putAttribute("sectionIdentifier", sectionIdentifier);
        }
        if (socialItem != null) {
            event.putAttribute("sourceURL", socialItem.sourceURL);
            event.addSources(socialItem);
        }
        event.send();
    }

    public static void logShare(boolean isFromShareButton, int count, String sectionIdentifier, String baseUrl, String targetService) {
        UsageEvent event = new UsageEvent("social");
        event.putAttribute("count", count);
        // exitPath reflects only the share-button flag: true gives success, false gives fail.
        event.putAttribute("exitPath", isFromShareButton ? "success" : "fail");
        event.putAttribute("from", "promote_mag_prompt");
        event.putAttribute("isSectionShare", true);
        event.putAttribute("itemType", "section");
        // Null arguments here just leave those keys absent.
        event.putAttribute("sectionIdentifier", sectionIdentifier);
        event.putAttribute("sourceURL", baseUrl);
        event.putAttribute("targetService", targetService);
        event.putAttribute("type", "shared");
        event.send();
    }

    public static void logCompose(long duration, String accountBrand, String url, Section section) {
        UsageEvent event = new UsageEvent("social");
        if (duration > 0) {
            event.time -= duration;
        }
        event.duration = duration;
        event.putAttribute("type", "compose");
        // The tag travels with the event; the pool task records it locally on its direct-upload
        // path.
        event.tag = "compose";
        if (accountBrand != null) {
            event.putAttribute("targetService", accountBrand);
        }

        if (url != null) {
            event.putAttribute("sourceURL", url);
        }

        if (section != null) {
            event.putAttribute("sectionPartnerID", section.meta.partnerId);
        }
        event.send();
    }

    public static void logConfigure(String actionType, String action, long duration, String service, Section section, String loginResult, Bundle extras) {
        UsageEvent event = new UsageEvent("configure");
        if (duration > 0) {
            event.time -= duration;
        }
        event.duration = duration;
        // Empty strings are treated like null and leave the key out.
        if (actionType != null && actionType.length() != 0) {
            event.putAttribute("serviceAction", actionType);
        }
        if (action != null && action.length() != 0) {
            event.putAttribute("action", action);
        }
        if (service != null && service.length() != 0) {
            event.putAttribute("service", service);
            // For these two service ids the current user's account level is added; with no account
            // there is no subscriptionLevel key.
            if (service.equals("nytimes")) {
                Account account = FlipboardManager.instance.currentUser.getAccountByService(service);
                if (account != null) {
                    event.putAttribute("subscriptionLevel", account.service.subscriptionLevel);
                }
            }
            if (service.equals("ft")) {
                Account account = FlipboardManager.instance.currentUser.getAccountByService(service);
                if (account != null) {
                    event.putAttribute("subscriptionLevel", account.service.subscriptionLevel);
                }
            }
        }
        if (extras != null) {
            // Extras are copied after the fixed fields, so an extras key such as service replaces
            // the value set above, and a null extras value removes that key.
            for (String x : extras.keySet()) {
                event.putAttribute(x, extras.get(x));
            }
        }
        // loginType is set after the extras, so it overrides an extras entry of the same name.
        if (loginResult != null && loginResult.length() != 0) {
            event.putAttribute("loginType", loginResult);
        }
        if (section != null && section.getSectionId() != null) {
            event.putAttribute("sectionIdentifier", section.getSectionId());
            // The title is recorded only together with a section id.
            if (section.getTitle() != null) {
                event.putAttribute("sectionTitle", section.getTitle());
            }
        }
        event.send();
    }

    public static void logEvent(String id, Map<String, Object> metadata) {
        UsageEvent event = new UsageEvent("event");
        event.putAttribute("id", id);

        // metadata must be non-null. Its entries are applied after id, so an "id" entry replaces
        // it and a null value deletes its key.
        for (Map.Entry<String, Object> entry : metadata.entrySet()) {
            event.putAttribute(entry.getKey(), entry.getValue());
        }

        event.send();
    }

    public static void logEventValue(String id, String key, Object value) {
        UsageEvent event = new UsageEvent("event");
        event.putAttribute("id", id);
        // With a null key the event carries only its id.
        if (key != null) {
            event.putAttribute(key, value);
        }
        event.send();
    }

    public static void logEventId(String id) {
        logEventValue(id, null, null);
    }

    public static void logHint(ConfigHints$Hint hint) {
        final String hintId = hint.hintId;
        // Hints without an id are not logged at all; otherwise the prefixed id doubles as the tag,
        // so hintId welcome gives hint-welcome.
        if (hintId != null) {
            String id = "hint-" + hintId;

            UsageEvent event = new UsageEvent("event");
            event.putAttribute("id", id);
            event.tag = id;
            event.send();
        }
    }

    /**
     * Add information about a connected service to this event.
     * Currently subscription status is collected only for NYT and FT.
     *
     * @param service service id
     */
    public final void addSubscription(String service) {
        // authenticated is written for both known service ids, false when no account exists.
        // subscribed is added only when connected, and entitled only for the first service. Any
        // other service id adds nothing.
        if (service != null && service.equals("nytimes")) {
            Account account = FlipboardManager.instance.currentUser.getAccountByService("nytimes");
            boolean connected = account != null;
            putAttribute("authenticated", connected);
            if (connected) {
                putAttribute("subscribed", account.service.subscriptionLevel);
                putAttribute("entitled", account.hasDigitalAccess());
            }
        } else if (service != null && service.equals("ft")) {
            Account account = FlipboardManager.instance.currentUser.getAccountByService("ft");
            boolean connected = account != null;
            putAttribute("authenticated", connected);
            if (connected) {
                putAttribute("subscribed", account.service.subscriptionLevel);
            }
        }
    }

    /**
     * Get the fraction of performance events to sample
     *
     * @return sample rate in [0, 1]
     */
    private static float getSampleRate() {
        // Out-of-range config values are clamped, so 1.5 becomes 1 and -0.2 becomes 0.
        return JavaUtil.clamp(FlipboardManager.instance.getConfigSetting().usageSampleRate, 0, 1);
    }

    /**
     * Whether performance events should be sampled for the current user
     *
     * @return if we should do a sampled upload
     */
    public static boolean shouldSample() {
        float sampleRate = getSampleRate();
        // The exact end values skip the device-based draw.
        if (sampleRate == 0) {
            return false;
        } else if (sampleRate == 1) {
            return true;
        } else {
            String udid = FlipboardManager.instance.udid;
            // Rates between the ends become a cutoff out of 1000 keyed on the device udid: 0.25
            // gives 250, and the int cast truncates, so 0.0009 gives 0.
            return PseudoRandom.isInRange(0, udid, 1000, 1, (int) (sampleRate * 1000));
        }
    }

    /**
     * Log a timing metric
     *
     * @param metricName name of the metric
     * @param durationMs duration in milliseconds
     */
    public static void logTiming(String metricName, long durationMs) {
        if (shouldSample()) {
            // The metric value is in seconds: 1500 ms becomes 1.5.
            double duration = (double) durationMs / 1000.0;
            try {
                UsageEvent event = new UsageEvent("performance");
                List<FLObject> metrics = new ArrayList<>(1);
                FLObject metric = createMetric(metricName, duration, false);
                metrics.add(metric);

                // Each event carries a one-element metrics list and the clamped sample rate under
                // the key sample.
                event.putAttribute("metrics", metrics);
                event.putAttribute("sample", getSampleRate());
                event.send();
            } catch (Exception e) {
                // Any failure while building or queueing is logged as text and dropped, so no
                // exception reaches the caller.
                log.error(e.toString());
            }
        }
    }

    /**
     * Log a count metric
     *
     * @param metricName name of the metric
     */
    public static void logCount(String metricName) {
        if (shouldSample()) {
            try {
                UsageEvent event = new UsageEvent("performance");
                List<FLObject> metrics = new ArrayList<>(1);
                // A count is always reported as the value 1.
                FLObject metric = createMetric(metricName, 1, true);
                metrics.add(metric);

                event.putAttribute("metrics", metrics);
                event.putAttribute("sample", getSampleRate());
                event.send();
            } catch (Exception e) {
                log.error(e.toString());
            }
        }
    }

    public static FLObject createMetric(String name, Number value, boolean isCount) {
        FLObject metric = new FLObject();
        metric.putByPath("name", (Object) name);
        metric.putByPath("value", value);
        // Only counts get an aggregation key (sum); timings leave it absent.
        if (isCount) {
            metric.putByPath("aggregation", (Object) "sum");
        }

        return metric;
    }
}
