/*
 * Serializable string fields, one for each playback point at 0, 25, 50, 75 and 100 percent, plus
 * one for the duration.
 */
package flipboard.objs;

import java.io.Serializable;

/**
 * Tracking values reported as an ad video plays.
 */
public class Ad$MetricValues extends Base implements Serializable {
    public String playbackDuration;
    public String playbackPercent0;
    public String playbackPercent100;
    public String playbackPercent25;
    public String playbackPercent50;
    public String playbackPercent75;
}
