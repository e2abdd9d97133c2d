/*
 * The parsed result for one URL: the page's details plus three lists of found images, named
 * images, fallback images and album art.
 */
package flipboard.objs;

import java.util.List;

/**
 * What the flip service tells about a URL: its title, domain and images.
 */
public class FlipResponse extends Base {
    public List<FlipResponse$FlipImagesResult> albumArt;
    public List<FlipResponse$FlipImagesResult> fallbackImages;
    public String author;
    public FlipResponse$DateResult created;
    public String display;
    public String domain;
    public FlipResponse$DateResult expires;
    public boolean fullscreen;
    public List<FlipResponse$FlipImagesResult> images;
    public FlipResponse$DateResult itemCreated;
    public String language;
    public String title;
    public String type;
    public String url;
    public FlipResponse$FlipStats stats;
}
