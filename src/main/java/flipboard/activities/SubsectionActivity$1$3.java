/*
 * Applies one fetched page on the main thread. The sectionId field holds the page token passed by
 * updateAdapter; it becomes the adapter's nextPage before the items are appended and the list is
 * notified.
 */
package flipboard.activities;

import java.util.List;

class SubsectionActivity$1$3 implements Runnable {
	final SubsectionActivity$1 observer;
	final String sectionId;
	final List items;

	SubsectionActivity$1$3(SubsectionActivity$1 observer, String sectionId,
	        List items) {
		this.observer = observer;
		this.sectionId = sectionId;
		this.items = items;
	}

	@Override
	public void run() {
		observer.adapter.nextPage = sectionId;
		observer.adapter.addItems(items);
		observer.adapter.notifyDataSetChanged();
	}
}
