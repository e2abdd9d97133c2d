/*
 * Result carrying feed items and a display message over FlapObjectResult.
 */
package flipboard.objs;

import java.util.List;

public class AlsoFlippedResult extends FlapObjectResult {
    public List<FeedItem> feedItems;
    public String displayMessage;
}
