/*
 * Callback for one paging request started by the adapter's onScroll. It carries the adapter and
 * the requested page token, stored as sectionId. Results go to $1$1 and errors to $1$2, both
 * posted to the main thread because the adapter's list may only change there.
 */
package flipboard.activities;

import flipboard.objs.SectionListResult;
import flipboard.service.Flap$SectionListObserver;
import flipboard.service.FlipboardManager;

class SubsectionActivity$ListItemAdapter$1 implements Flap$SectionListObserver
{
	final SubsectionActivity$ListItemAdapter adapter;
	final String sectionId;

	SubsectionActivity$ListItemAdapter$1(SubsectionActivity$ListItemAdapter adapter,
	        String sectionId) {
		this.adapter = adapter;
		this.sectionId = sectionId;
	}

	@Override
	public final void onResult(SectionListResult result2) {
		final SectionListResult result = (SectionListResult) result2;
		FlipboardManager.instance.runOnMainThread(new SubsectionActivity$ListItemAdapter$1$1(this, result));
	}

	@Override
	public final void onError(String s) {
		FlipboardManager.instance.runOnMainThread(new SubsectionActivity$ListItemAdapter$1$2(this));
	}
}
