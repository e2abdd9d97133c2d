/*
 * Background task that toggles whether the current user follows the section described by the
 * cover's item, then updates the cover on the main thread. doInBackground removes the section if
 * the user already has it stored; otherwise it creates and adds the section, and it returns true
 * only for a new follow. onPostExecute shows a following toast in that case and refreshes the
 * action label either way.
 */
package flipboard.gui.item;

import android.os.AsyncTask;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.FLToast;
import flipboard.objs.FeedSection;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;

class SectionItemCoverImage$3$1 extends AsyncTask<Void, Void, Boolean> {

	final SectionItemCoverImage$3 owner;

	SectionItemCoverImage$3$1(SectionItemCoverImage$3 coverImage) {
		owner = coverImage;
	}

	protected Boolean doInBackground(Void... params) {
		User user = FlipboardManager.instance.currentUser;
		FeedSection info = owner.cover.feedItem.section;
		String id = info.sectionId;
		String title = info.title;
		String service = info.service;
		String profileGroupID = info.getProfileGroupId();
		boolean isPublic = info.isPublic;
		Section section = user.findSectionById(id);
		boolean follow = false;
		// A section that is found but not stored in the database counts as not followed, so it is
		// added again.
		if (section != null && section.isInDatabase()) {
			follow = false;
			user.removeSection(section);
		} else {
			Section profileSection = new Section(id, title, service, profileGroupID, isPublic);
			follow = true;
			user.addSection(profileSection, true, "sectionItem");
		}
		return follow;
	}

	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (result) {
			FLToast.showToast((FlipboardActivity) owner.cover.getContext(), owner.cover.getResources().getString(R.string.following));
		}
		owner.cover.updateActionText();
	}

}
