/*
 * When the daydream fetches new items; the enum's order and names must stay fixed.
 */
package flipboard.activities;

/**
 * When the daydream fetches new items. The order matches FlipboardDreamSettings.updateTypeLabelIds,
 * and the name is what the "daydream_fetch_items" preference stores.
 */
public enum FlipboardDreamSettings$UpdateType {
    WIFI_ONLY, ALWAYS, NEVER
}
