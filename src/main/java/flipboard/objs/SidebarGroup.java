/*
 * A sidebar group of feed items, with render hints and metrics. findRenderHints picks the first
 * hint of a known grid, list or recommendation type, and isSameGroup compares two groups by that
 * hint's color. loadImages gathers the items' image URLs and fetches them, and reports an error to
 * the observer when there are none.
 */
package flipboard.objs;

import flipboard.service.Flap$TypedResultObserver;
import flipboard.util.AndroidUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SidebarGroup extends Base {
	public String type;
	public String id;
	public String header;
	public String footer;
	public boolean isExpanded;

	public List<FeedItem> items = new ArrayList<FeedItem>(10);

	public List<SidebarGroup$RenderHints> renderHints;
	public String title;
	public List<SidebarGroup$Metrics> metrics;

	public final SidebarGroup$RenderHints findRenderHints() {
		if (renderHints != null) {
			for (SidebarGroup$RenderHints hints : renderHints) {
				// Returns the first hint of any of these six types; each hint it checks must have
				// a non-null type.
				if (hints.type.equals("pageboxGrid")
						|| hints.type.equals("pageboxList")
						|| hints.type.equals("pageboxSuggestedFollows")
						|| hints.type.equals("recommendedTopics")
						|| hints.type.equals("recommendedMagmakers")
						|| hints.type.equals("recommendedMagazines")) {
					return hints;
				}
			}
		}
		return null;
	}

	public final void loadImages(Flap$TypedResultObserver<LinkedHashMap<String, RecentImage>> observer) {
		if (items != null) {
			List<String> imageURLS = new ArrayList<String>(items.size());

			for (FeedItem item : items) {
				if (item.imageURL != null) {
					imageURLS.add(item.imageURL);
				}
			}

			// Both an empty URL list and a null items list end in onError instead of a fetch.
			if (imageURLS.isEmpty()) {
				notifyNoItems(observer);
			} else {
				AndroidUtil.fetchRecentImages(imageURLS, observer);
			}
		} else {
			notifyNoItems(observer);
		}
	}

	private static void notifyNoItems(Flap$TypedResultObserver<LinkedHashMap<String, RecentImage>> observer) {
		if (observer != null) {
			observer.onError("No items");
		}
	}

	public final boolean isSameGroup(SidebarGroup otherGroup) {
		boolean sameGroup = false;
		if (otherGroup != null) {
			SidebarGroup$RenderHints hints = findRenderHints();
			SidebarGroup$RenderHints otherHints = otherGroup.findRenderHints();

			// Groups that both have hints match on color; otherwise they match only when neither
			// has one, so two groups without hints count as the same group.
			if (hints != null && otherHints != null) {
				sameGroup = (findRenderHints().color == otherGroup.findRenderHints().color);
			} else {
				sameGroup = (hints == otherHints);
			}
		}

		return sameGroup;
	}
}
