/*
 * Plain fields for one image size: its URL, type, dimensions, length and hints.
 */
package flipboard.objs;

/**
 * One size of an image the flip service found.
 */
public class FlipResponse$FlipImage extends Base {
    public int width;
    public String url;
    public String type;
    public int length;
    public String hints;
    public int height;
}
