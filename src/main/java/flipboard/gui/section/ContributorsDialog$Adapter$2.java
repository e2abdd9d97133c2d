/*
 * Click handler shared by every enabled row: opens the section linked to that row's entry, with a
 * bundle that names the contributor list as the source and carries the remote id of the section
 * being viewed.
 */
package flipboard.gui.section;

import android.os.Bundle;
import android.view.View;

import flipboard.objs.CommentaryResult$Item$Commentary;
import flipboard.objs.FeedSectionLink;
import flipboard.service.Section;
import flipboard.util.SocialHelper;

class ContributorsDialog$Adapter$2 implements android.view.View.OnClickListener {

	ContributorsDialog$Adapter$2(ContributorsDialog$Adapter adapter, ContributorsDialog contributorsDialog) {
		this.adapter = adapter;
		dialog = contributorsDialog;
	}

	@Override
	public void onClick(View v) {
		CommentaryResult$Item$Commentary item = ((ContributorsDialog$Holder)v.getTag()).item;
		Bundle bundle = new Bundle();
		bundle.putString("source", "contributor_list");
		bundle.putString("originSectionIdentifier", adapter.dialog.section.tocSection.remoteId);
		FeedSectionLink link = null;
		// The owner row uses the section's own meta link when one exists; any other row, or the
		// owner row without one, uses the first of its sections, and if neither applies link stays
		// null.
		if("owner".equals(item.type) && adapter.dialog.section.meta != null && adapter.dialog.section.meta.link != null)
			link = adapter.dialog.section.meta.link;
		else
		if(item.sections != null && !item.sections.isEmpty())
			link = item.sections.get(0);
		SocialHelper.openSection(new Section(link), adapter.dialog.getActivity(), bundle);
	}

	final ContributorsDialog$Adapter adapter;
	final ContributorsDialog dialog;
}
