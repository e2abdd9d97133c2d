/*
 * Captures the flip direction so that the page insertion can be posted to the main thread and run
 * there with the direction that was current when it was scheduled.
 */
package flipboard.activities;

import flipboard.gui.flipping.FlipTransitionBase$Direction;

/**
 * Adds the next item's page in the flip direction, on the main thread.
 */
class DetailActivity$14 implements Runnable {
	final DetailActivity activity;
	final FlipTransitionBase$Direction direction;
	DetailActivity$14(DetailActivity activity, FlipTransitionBase$Direction direction) {
		this.activity = activity;
		this.direction = direction;
	}

	@Override
	public void run() {
		activity.insertNextItemPage(direction);
	}
}
