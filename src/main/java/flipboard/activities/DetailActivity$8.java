/*
 * Counts flips for a flipmag item shown after a section load. Each FLIP_WILL_COMPLETE raises both
 * itemFlipCount and itemFlipCountInView, which recordFlipUsage and recordItemTimeSpent later
 * report and reset to 1.
 */
package flipboard.activities;

import flipboard.gui.flipping.FlipTransitionBase;
import flipboard.gui.flipping.FlipTransitionBase$Direction;
import flipboard.gui.flipping.FlipTransitionViews;
import flipboard.util.Observer;

class DetailActivity$8 implements Observer<Object, FlipTransitionViews.Message, FlipTransitionBase$Direction> {
	final DetailActivity activity;
	DetailActivity$8(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onUpdate(Object source, FlipTransitionViews.Message message, FlipTransitionBase$Direction arg) {
		if (message == FlipTransitionViews.Message.FLIP_WILL_COMPLETE) {
			activity.itemFlipCount++;
			activity.itemFlipCountInView++;
		}
	}
}
