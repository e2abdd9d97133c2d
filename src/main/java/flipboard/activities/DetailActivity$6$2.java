/*
 * Asks the section for more items; DetailActivity$6 posts it with a delay on each retry.
 */
package flipboard.activities;

class DetailActivity$6$2 implements Runnable {
	final DetailActivity$6 observer;
	DetailActivity$6$2(DetailActivity$6 observer) {
		this.observer = observer;
	}

	@Override
	public void run() {
		this.observer.activity.section.fetchMore2(true, null, null);
	}
}
