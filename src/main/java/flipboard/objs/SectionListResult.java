package flipboard.objs;

import java.util.ArrayList;
import java.util.List;

/**
 * Section list page; nextPageToken is used for paging.
 */
public class SectionListResult extends FlapObjectResult {
	public List<SectionListItem> items;
	public List<SectionListItem> fallbackItems;
	public String nextPageToken;
	public String displayMessage;


	/**
	 * items wins even when empty; fallbackItems is used only when items is null.
	 */
	public final List<ContentDrawerListItem> getContentItems() {
		List<SectionListItem> toConvert = items != null ? items : fallbackItems;

		return toDrawerItems(toConvert);
	}

	/**
	 * A null list yields an empty list, never null. Each header adds one header entry plus its
	 * children, so the result may exceed the initial capacity.
	 */
	public static List<ContentDrawerListItem> toDrawerItems(List<SectionListItem> list) {
		List<ContentDrawerListItem> rv = new ArrayList<ContentDrawerListItem>(list != null ? list.size() : 0);

		// header items are expanded into a header entry followed by their children
		if (list != null) {
			for (ContentDrawerListItem item : list) {
				if (item instanceof SectionListItem && ((SectionListItem) item).isHeader) {
					rv.add(new ContentDrawerListItemHeader(String.valueOf(item.getTitle()), null));
					// getChildren can return null for a header without items, so addAll is
					// skipped then.
					if (item.getChildren() != null) {
						rv.addAll(item.getChildren());
					}
				} else {
					rv.add(item);
				}
			}
		}

		return rv;
	}

}
