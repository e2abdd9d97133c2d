/*
 * Handles one section-list result on the main thread. A non-empty item list goes to the observer's
 * updateAdapter with the result's next-page token. A null or empty list instead sets the progress
 * text inside the observer's view to a string resource and hides the spinner there.
 */
package flipboard.activities;

import android.view.View;

import flipboard.app.R;
import flipboard.gui.FLTextIntf;
import flipboard.objs.ContentDrawerListItem;
import flipboard.objs.SectionListResult;
import flipboard.service.FlipboardManager;

import java.util.List;

class SubsectionActivity$1$1 implements Runnable {
	final SubsectionActivity$1 observer;
	final SectionListResult result;

	SubsectionActivity$1$1(SubsectionActivity$1 observer,
	        SectionListResult result) {
		this.observer = observer;
		this.result = result;
	}

	@Override
	public void run() {
		final List<ContentDrawerListItem> resultItems = result
		        .getContentItems();
		if (resultItems != null && (!resultItems.isEmpty())) {
			if (observer.activity.configService.serviceId.equals("flipboard")) {
				FlipboardManager.instance.currentUser
				        .getAccountByService("flipboard");
			}
			observer.updateAdapter(resultItems, result.nextPageToken);
		} else {
			((FLTextIntf) observer.view.findViewById(R.id.lyt_progress_text))
			        .setText(observer.activity
			                .getString(2131493389));
			observer.view.findViewById(R.id.lyt_progress_spinner).setVisibility(
			        View.GONE);
		}
	}
}
