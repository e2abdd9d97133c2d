/*
 * Inserts the activity's next ad page; it runs on the main thread after an impression has been
 * recorded.
 */
package flipboard.activities;

class DetailActivity$5$1$1 implements Runnable {
	final DetailActivity$5$1 parent;
	DetailActivity$5$1$1(DetailActivity$5$1 parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.observer.activity.insertAdPage();
	}
}
