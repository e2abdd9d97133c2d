/*
 * A content drawer entry built from a section list, which can also act as a header that carries
 * nested items. Its children are converted from items on the first request and then cached, and
 * the drawer's collapsible and dismissable flags read its own fields.
 */
package flipboard.objs;

import java.util.List;

public class SectionListItem extends ContentDrawerListItemSection {

	public ConfigBrick brick;

	// a header item carries its children in items
	public boolean isHeader = false;

	public List<SectionListItem> items;
	public String header;

	public String id;
	public Image icon;
	public boolean collapsible2;
	public boolean hidden5;
	public boolean reorderable;
	public String title7;
	public Author author;
	public String titleSuffix;
	public String type;
	public String service;
	public boolean showLogotypeImage;
	public String pageKey;
	public boolean isPrivate;
	public boolean enumerated;
	public boolean isVerified;
	public boolean isDefault;
	public boolean disabled;
	public Object remoteId;
	public String unreadRemoteId;
	public int unreadCount;
	public String imageURL;


	@Override
	public final List<ContentDrawerListItem> getChildren() {
		// Converts only once: after the first call children is non-null and reused, while a null
		// items list leaves it null.
		if (children == null && items != null) {
			children = SectionListResult.toDrawerItems(items);
		}

		return children;
	}

	@Override
	public final boolean hasChildren() {
		// A header string alone counts as having children, even when items is null.
		return super.hasChildren() || header != null;
	}

	@Override
	public final int getItemType() {
		return 8;
	}

	@Override
	public final boolean isCollapsible() {
		return collapsible2;
	}

	@Override
	public final boolean isDismissable() {
		return reorderable;
	}

    public boolean preferred;
}
