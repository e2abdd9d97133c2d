/*
 * Follow-button click handler that starts the background follow toggle, but only for items of type
 * section that carry a non-null section id.
 */
package flipboard.gui.item;

import android.view.View;

class SectionItemCoverImage$3 implements View.OnClickListener {

	final SectionItemCoverImage cover;

	SectionItemCoverImage$3(SectionItemCoverImage coverImage) {
		cover = coverImage;
	}

	public void onClick(View view) {
		if (cover.feedItem.itemType.equals("section") && cover.feedItem.section != null && cover.feedItem.section.sectionId != null) {
			new SectionItemCoverImage$3$1(this).execute(new Void[] 
			{
				null
			});
		}
	}

}
