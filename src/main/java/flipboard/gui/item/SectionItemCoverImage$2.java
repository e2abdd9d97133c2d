/*
 * Click handler for the cover image that opens a feed screen, doing nothing while the pager is
 * swiping. It first reports the click to the item's click-tracking URL, then builds extras that
 * name the source and the originating section. An item of type section with a section id launches
 * that section; any other item launches the cover's own section.
 */
package flipboard.gui.item;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import flipboard.activities.FeedActivity;
import flipboard.objs.FeedSection;
import flipboard.service.FLAdManager;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

import java.util.List;

class SectionItemCoverImage$2 implements View.OnClickListener {

	final SectionItemCoverImage cover;

	SectionItemCoverImage$2(SectionItemCoverImage coverImage) {
		cover = coverImage;
	}

	public void onClick(View view) {
		if (!FlipboardManager.instance.isSwiping()) {
			FLAdManager.sendClick(cover.feedItem.clickTrackingUrl, (List) null);
			Bundle extras = new Bundle();
			extras.putString("source", "sectionItem");
			extras.putString("originSectionIdentifier", cover.section.tocSection.remoteId);
			if (!cover.feedItem.itemType.equals("section") || cover.feedItem.section == null || cover.feedItem.section.sectionId == null) {

				FeedActivity activity = (FeedActivity) cover.getContext();
				activity.startActivity(cover.section.getLaunchIntent(cover.getContext(), extras));
			} else {

				FeedSection fsi = cover.feedItem.section;
				Section sectionToLaunch = new Section(fsi.sectionId, fsi.title, fsi.service, fsi.getProfileGroupId(), fsi.isPublic);
				// A section the user does not already know is added as detached before its launch
				// intent is built.
				if (FlipboardManager.instance.currentUser.findSectionById(sectionToLaunch.tocSection.remoteId) == null) {
					FlipboardManager.instance.currentUser.addDetachedSection(sectionToLaunch);
				}
				Intent intent = sectionToLaunch.getLaunchIntent(cover.getContext(), extras);
				cover.getContext().startActivity(intent);
			}
		}

	}

}
