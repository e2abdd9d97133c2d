/*
 * Merges a paged result on the main thread. When the result has items, they are appended and the
 * loadingItem placeholder is removed. The result's next-page token is then always stored, so a
 * non-null token lets onScroll page again and a null one stops paging.
 */
package flipboard.activities;

import flipboard.objs.SectionListResult;

class SubsectionActivity$ListItemAdapter$1$1 implements Runnable {
	final SectionListResult result;
	final SubsectionActivity$ListItemAdapter$1 observer;

	SubsectionActivity$ListItemAdapter$1$1(SubsectionActivity$ListItemAdapter$1 observer,
	        SectionListResult result) {
		this.observer = observer;
		this.result = result;
	}

	@Override
	public void run() {
		if (result.getContentItems() != null) {
			observer.adapter.addItems(result.getContentItems());
			if (observer.adapter.loadingItem != null) {
				observer.adapter.items.remove(observer.adapter.loadingItem);
				observer.adapter.notifyDataSetChanged();
			}
		}
		observer.adapter.nextPage = result.nextPageToken;
	}
}
