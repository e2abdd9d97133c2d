/*
 * Implemented by metering pages so the exit event can record which page it was and how the user
 * left.
 */
package flipboard.util;

/**
 * A page shown by the metering of paywalled partners (RoadBlock, Interstitial); it reports how the
 * user left it through MeteringHelper.logExitEvent.
 */
public interface MeterView {
    void setExitPath(MeteringHelper$ExitPath exitPath);

    MeteringHelper$MeteringViewUsageType getViewType();
}
