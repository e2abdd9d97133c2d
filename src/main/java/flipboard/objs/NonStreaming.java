/*
 * Holds a plain list of feed items.
 */
package flipboard.objs;

import java.util.List;

public class NonStreaming extends Base {
	public List<FeedItem> items;

	public NonStreaming() {
		super();
	}
}
