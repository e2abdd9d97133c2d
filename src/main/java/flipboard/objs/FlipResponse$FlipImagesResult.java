/*
 * Groups the small, medium and original sizes of one found image with its page details and dates.
 * getUrl picks the URL of the largest size that has one.
 */
package flipboard.objs;

/**
 * An image the flip service found, in its sizes.
 */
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


    /**
     * The image's URL: the original size's, else the medium's, else the small's, else the
     * result's own.
     */
    public final String getUrl() {
        // A size must be present and have a URL, so a size without one falls through to the next.
        // Example: original present with a null url and medium set gives medium's url. The result
        // is null only when every source is missing.
        if (original != null && original.url != null) {
            return original.url;
        }
        if (medium != null && medium.url != null) {
            return medium.url;
        }
        if (small != null && small.url != null) {
            return small.url;
        }
        return url;
    }
}
