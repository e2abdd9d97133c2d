/*
 * Fills the pager on both sides of the first page. It adds one item after it and then one before
 * it, each through insertNextItemPage.
 */
package flipboard.activities;

import flipboard.gui.flipping.FlipTransitionBase;
import flipboard.gui.flipping.FlipTransitionBase$Direction;

class DetailActivity$4 implements Runnable {
	final DetailActivity activity;
	DetailActivity$4(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.insertNextItemPage(FlipTransitionBase$Direction.NEXT);
		activity.insertNextItemPage(FlipTransitionBase$Direction.PREVIOUS);
	}
}
