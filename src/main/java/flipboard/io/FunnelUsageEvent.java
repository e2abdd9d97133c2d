/*
 * Helpers that send a usage event of type "event" with the given name as its "id" attribute.
 * enabled is always set, so the strict filter in AnalyticsService.track never drops these. track
 * turns them into "event: <name>" with the id removed.
 */
package flipboard.io;

import java.util.Map;

public class FunnelUsageEvent extends UsageEvent {
    private FunnelUsageEvent(String action) {
        super(action);
        // we always enable this type of event
        enabled = true;
    }

    public static void trackEvent(String eventName) {
        FunnelUsageEvent u = new FunnelUsageEvent("event");
        u.putAttribute("id", eventName);
        u.send();
    }

    public static void trackEventWithDuration(String eventName, long duration) {
        FunnelUsageEvent u = new FunnelUsageEvent("event");
        u.putAttribute("id", eventName);
        // A duration of zero or less leaves the event's default duration.
        if (duration > 0) {
            u.duration = duration;
        }
        u.send();
    }

    public static void trackEventWithProperty(String eventName, String key, Object value) {
        FunnelUsageEvent u = new FunnelUsageEvent("event");
        u.putAttribute("id", eventName);
        u.putAttribute(key, value);
        u.send();
    }

    public static void trackEventWithProperties(String eventName, Map<String, Object> properties) {
        FunnelUsageEvent u = new FunnelUsageEvent("event");
        u.putAttribute("id", eventName);
        // Properties are added after the id, in the map's iteration order.
        for (Map.Entry<String, Object> entry : properties.entrySet()) {
            u.putAttribute(entry.getKey(), entry.getValue());
        }
        u.send();
    }
}
