package flipboard.objs;

public class Ad$MetricValues extends Base {
    public String playbackDuration;
    public String playbackPercent0;
    public String playbackPercent100;
    public String playbackPercent25;
    public String playbackPercent50;
    public String playbackPercent75;
}
