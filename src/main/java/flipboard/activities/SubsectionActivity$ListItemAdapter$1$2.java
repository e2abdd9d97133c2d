/*
 * After a failed page fetch, drops the loading row and puts the failed request's token back into
 * nextPage, so the next scroll to the bottom retries that page.
 */
package flipboard.activities;

class SubsectionActivity$ListItemAdapter$1$2 implements Runnable {
	final SubsectionActivity$ListItemAdapter$1 observer;

	SubsectionActivity$ListItemAdapter$1$2(SubsectionActivity$ListItemAdapter$1 observer) {
		this.observer = observer;
	}

	@Override
	public void run() {
		if (observer.adapter.loadingItem != null) {
			observer.adapter.items.remove(observer.adapter.loadingItem);
			observer.adapter.notifyDataSetChanged();
		}
		observer.adapter.nextPage = observer.sectionId;
	}
}
