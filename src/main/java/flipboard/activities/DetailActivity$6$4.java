/*
 * Shows the placeholder's spinner when an IN_PROGRESS update carries Boolean.TRUE; null or any
 * other value leaves it as it is.
 */
package flipboard.activities;

class DetailActivity$6$4 implements Runnable {
	final DetailActivity$6 observer;
	final Object result;
	DetailActivity$6$4(DetailActivity$6 observer, Object result) {
		this.observer = observer;
		this.result = result;
	}

	@Override
	public void run() {
		final boolean isIdle = Boolean.TRUE.equals(result);
		if (observer.activity.loadingMorePage != null && isIdle) {
			observer.activity.loadingMorePage.showLoadingSpinner();
		}
	}
}
