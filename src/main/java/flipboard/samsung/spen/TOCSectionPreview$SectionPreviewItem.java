/*
 * Snapshot of a FeedItem for one preview row: its id, sort date, excerpt and a section title, all
 * copied once when the row is built.
 */
package flipboard.samsung.spen;

import flipboard.objs.FeedItem;

/**
 * One row of a section preview: the item's summary, the title of the section it came from and
 * its date.
 */
public class TOCSectionPreview$SectionPreviewItem {
	final TOCSectionPreview preview;
	public String itemId;
	public long sortDate;
	public String summary;
	public String sectionTitle;

	/**
	 * The section title falls back in order: primary item, then the item itself, then its
	 * source domain. It may still end up null.
	 */
	public TOCSectionPreview$SectionPreviewItem(TOCSectionPreview preview, FeedItem item) {
		this.preview = preview;
		this.itemId = item.getItemId();
		// These are copied values, so assigning new ones on the item later does not change this
		// row.
		this.sortDate = item.sortDate;
		this.summary = item.getExcerpt();
		FeedItem fi = item.getPrimaryItem();
		if (fi != null) {
			this.sectionTitle = fi.getSectionTitle();
		}
		if (this.sectionTitle == null) {
			this.sectionTitle = item.getSectionTitle();
		}
		if (this.sectionTitle == null) {
			this.sectionTitle = item.getSourceDomain();
		}
	}
}
