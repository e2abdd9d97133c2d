/*
 * Pairs the ad video's URL with the tracking values for its playback.
 */
package flipboard.objs;

/**
 * The video an ad plays, with its tracking values.
 */
public class Ad$VideoInfo extends Base {
    public String url;
    public Ad$MetricValues metricValues;
}
