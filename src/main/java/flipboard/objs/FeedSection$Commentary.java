/*
 * Holds the commentary text as a list of lines.
 */
package flipboard.objs;

import java.util.List;

/**
 * Lines of commentary shown with a section's cover.
 */
public class FeedSection$Commentary extends Base {
    public List<String> lines;
}
