/*
 * Keeps, in static fields, when and which item was last viewed. An item that is null or lacks
 * usageData only resets the time to 0, leaving the previous title in lastItemId.
 */
package flipboard.usage;

import flipboard.objs.FeedItem;

/**
 * Remembers the last recorded item and when it was recorded.
 */
public class UsageTracker {
	/**
	 * Time the last item was recorded, or 0.
	 */
	public static long lastItemTime;

	/**
	 * Title of the last recorded item.
	 */
	public static String lastItemId;

	public static void recordItemView(FeedItem item) {
		if (item == null || item.usageData == null) {
			lastItemTime = 0;
		} else {
			lastItemTime = System.currentTimeMillis();
			lastItemId = item.title;
		}
	}
}
