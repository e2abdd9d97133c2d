/*
 * Result carrying commentary items and a display message over FlapObjectResult.
 */
package flipboard.objs;

import java.util.List;

public class CommentaryResult extends FlapObjectResult {
    public List<CommentaryResult$Item> items;
    public String displayMessage;
}
