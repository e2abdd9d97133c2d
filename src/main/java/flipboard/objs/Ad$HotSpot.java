/*
 * A rectangle given by x, y, width and height, with the id, URLs and value that a tap on it uses.
 */
package flipboard.objs;

/**
 * An area of an ad asset that opens a URL when tapped, in asset pixels.
 */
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
