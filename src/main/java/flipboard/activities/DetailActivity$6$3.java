/*
 * Ends the loading state on the placeholder page when the section load found no item, and hides
 * its spinner. Nothing happens if no placeholder exists.
 */
package flipboard.activities;

import android.view.View;

import flipboard.app.R;

class DetailActivity$6$3 implements Runnable {
	final DetailActivity$6 observer;
	DetailActivity$6$3(DetailActivity$6 observer) {
		this.observer = observer;
	}

	@Override
	public void run() {
		if (observer.activity.loadingMorePage != null) {
			DetailActivity$LoadingMorePage page = observer.activity.loadingMorePage;
			page.noContentView.setLoading(false);
			page.noContentView.findViewById(R.id.load_more_spinner).setVisibility(View.GONE);
		}
	}
}
