/*
 * Watches the item pager. FLIP_WILL_COMPLETE calls onFlipWillComplete at once, while FLIP_FINISHED
 * posts the trimming task, with the flip's direction, to the main thread. Other messages are
 * ignored.
 */
package flipboard.activities;

import flipboard.gui.flipping.FlipTransitionBase;
import flipboard.gui.flipping.FlipTransitionBase$Direction;
import flipboard.gui.flipping.FlipTransitionViews;
import flipboard.util.Observer;

class DetailActivity$3 implements Observer<Object, FlipTransitionViews.Message, FlipTransitionBase$Direction> {
	final DetailActivity activity;
	DetailActivity$3(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onUpdate(Object source, FlipTransitionViews.Message message, final FlipTransitionBase$Direction direction) {
		if (message == FlipTransitionViews.Message.FLIP_WILL_COMPLETE) {
			activity.onFlipWillComplete(direction);
		} else if (message == FlipTransitionViews.Message.FLIP_FINISHED) {
			activity.flipboardManager.runOnMainThread(new DetailActivity$3$1(this, direction));
		}
	}
}
