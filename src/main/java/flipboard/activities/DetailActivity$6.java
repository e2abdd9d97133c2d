/*
 * Observes the section while DetailActivity waits for the item it was opened for. Each END_UPDATE
 * detaches this observer and clears fetchingNewSection, then looks up currentItemId; if the item
 * is found it is shown on the main thread. If it is not found, the observer re-attaches and
 * schedules another fetch after 50 ms, while the section has items, is not finished and fewer than
 * 40 updates have arrived. Otherwise the placeholder's loading state is ended.
 */
package flipboard.activities;

import flipboard.service.Section;
import flipboard.service.Section$Message;
import flipboard.util.Log;
import flipboard.util.Observer;

class DetailActivity$6 implements Observer<Section, Section$Message, Object> {
	/**
	 * Counts END_UPDATE messages across retries; the retries stop once this reaches 40.
	 */
	int endUpdateCount = 0;
	final DetailActivity activity;
	DetailActivity$6(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onUpdate(Section source, final Section$Message message, Object value) {
		if (message == Section$Message.END_UPDATE) {
			endUpdateCount++;
			activity.section.removeObserver(this);
			activity.fetchingNewSection = false;
			if (activity.section.hasItems()) {
				activity.currentItem3 = activity.section.findItem(activity.currentItemId);
				if (activity.currentItem3 != null) {
					if (!activity.isFinishing()) {
						activity.flipboardManager.runOnMainThread(new DetailActivity$6$1(this));
					}
				}
			} else {
				Log.mainLog.warn("Section has no items in detailview");
			}
			if (activity.currentItem3 == null) {
				if (activity.section.hasItems() && endUpdateCount < 40 && !activity.section.isFinished()) {
					activity.fetchingNewSection = true;
					activity.section.addObserver(this);
					activity.flipboardManager.postToHandlerDelayed(50, new DetailActivity$6$2(this));
				} else {
					Log.mainLog.warn("DetailView is null after section load, showing no-content view instead");
					if (!activity.isFinishing()) {
						activity.flipboardManager.runOnMainThread(new DetailActivity$6$3(this));
					}
				}
			}
		} else if (message == Section$Message.IN_PROGRESS) {
			activity.flipboardManager.runOnMainThread(new DetailActivity$6$4(this, value));
		}
	}
}
