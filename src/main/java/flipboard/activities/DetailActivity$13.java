/*
 * Carries the page index to updateAdsForPage. Passing true starts the ads over for that page,
 * unlike DetailActivity$15.
 */
package flipboard.activities;

/**
 * Runs in the background after a flip to another item: the ads are set up anew for that item.
 */
class DetailActivity$13 implements Runnable {
	final DetailActivity activity;
	final int pageIndex;
	DetailActivity$13(DetailActivity activity, int pageIndex) {
		this.activity = activity;
		this.pageIndex = pageIndex;
	}

	@Override
	public void run() {
		activity.updateAdsForPage(pageIndex, true);
	}
}
