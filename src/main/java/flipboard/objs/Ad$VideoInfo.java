package flipboard.objs;

public class Ad$VideoInfo extends Base {
    public String url;
    public Ad$MetricValues metricValues;
    public Ad$MetricValues impressionValues;
}
