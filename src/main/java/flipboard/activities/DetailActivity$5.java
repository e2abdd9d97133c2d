/*
 * Routes idle and will-complete flip events to ad bookkeeping, but only when the pager's current
 * page holds a FlipmagDetailViewTablet. The work is passed to executeTask together with the
 * message and that tablet. The inner page index read later therefore comes from the tablet seen at
 * event time, even if the pager has moved on.
 */
package flipboard.activities;

import android.view.View;

import flipboard.gui.flipping.FlipTransitionBase;
import flipboard.gui.flipping.FlipTransitionBase$Direction;
import flipboard.gui.flipping.FlipTransitionViews;
import flipboard.gui.item.FlipmagDetailViewTablet;
import flipboard.util.Observer;

class DetailActivity$5 implements Observer<Object, FlipTransitionViews.Message, FlipTransitionBase$Direction> {
	final DetailActivity activity;
	DetailActivity$5(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onUpdate(Object source, FlipTransitionViews.Message message, FlipTransitionBase$Direction direction) {
		if (message == FlipTransitionViews.Message.FLIPS_IDLE || message == FlipTransitionViews.Message.FLIP_WILL_COMPLETE) {
			View view = activity.flipViews.getCurrentView().getChild();
			if (view instanceof FlipmagDetailViewTablet) {
				final FlipmagDetailViewTablet tablet = (FlipmagDetailViewTablet) view;
				activity.flipboardManager.executeTask("DetailActivity:onCreate:flipObserver:notify", new DetailActivity$5$1(this, message, tablet));
			}
		}
	}
}
