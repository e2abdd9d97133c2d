/*
 * Returned by MeterView.getViewType and logged as the exit event's type.
 */
package flipboard.util;

/**
 * The kind of metering page, as reported in its exit event.
 */
public enum MeteringHelper$MeteringViewUsageType {
    roadblockPage,
    interstitialPage
}
