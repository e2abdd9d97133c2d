/*
 * Carries the page index to updateAdsForPage with false, which keeps the current ads rather than
 * resetting them as DetailActivity$13 does.
 */
package flipboard.activities;

/**
 * Runs in the background when the screen resumes: the ads of the current page are kept going,
 * without starting them over.
 */
class DetailActivity$15 implements Runnable {
	final DetailActivity activity;
	final int pageIndex;
	DetailActivity$15(DetailActivity activity, int pageIndex) {
		this.activity = activity;
		this.pageIndex = pageIndex;
	}

	@Override
	public void run() {
		activity.updateAdsForPage(pageIndex, false);
	}
}
