package flipboard.objs;

public class FlipResponse$FlipImagesResult extends Base {
    public String url;
    public FlipResponse$FlipImage small;
    public String referrer;
    public FlipResponse$FlipImage original;
    public FlipResponse$FlipImage medium;
    public boolean fullscreen;
    public FlipResponse$DateResult expires;
    public String domain;
    public FlipResponse$DateResult created;
}
