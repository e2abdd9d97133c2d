/*
 * Main-thread task that asks the activity to insert a pending ad page.
 */
package flipboard.activities;

class DetailActivity$16$1 implements Runnable {
	final DetailActivity$16 observer;
	DetailActivity$16$1(DetailActivity$16 observer) {
		this.observer = observer;
	}

	@Override
	public void run() {
		observer.activity.insertAdPage();
	}
}
