package flipboard.objs;

public class Ad$HotSpot extends Base {
    public String clickUrl;
    public String clickUrlBrowserSafe;
    public String clickValue;
    public int height;
    public String id;
    public boolean videoSupported;
    public int width;
    public int x;
    public int y;
}
