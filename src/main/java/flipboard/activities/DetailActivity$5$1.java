/*
 * Ad bookkeeping for a flipmag page, handed over through executeTask. On FLIPS_IDLE it records an
 * impression for the inner page now shown, using the ad stored for that index, which may be null.
 * It then copies the manager's frequency count into pagesSinceLastAd and queues an ad insert on
 * the main thread. For the only other message passed in, FLIP_WILL_COMPLETE, it marks the next
 * inner page index as pending.
 */
package flipboard.activities;

import flipboard.gui.flipping.FlipTransitionViews;
import flipboard.gui.item.FlipmagDetailViewTablet;
import flipboard.objs.Ad;
import flipboard.service.FlipboardManager;

class DetailActivity$5$1 implements Runnable {
	final DetailActivity$5 observer;
	final FlipTransitionViews.Message message;
	final FlipmagDetailViewTablet tablet;
	DetailActivity$5$1(DetailActivity$5 observer, FlipTransitionViews.Message message, FlipmagDetailViewTablet tablet) {
		this.observer = observer;
		this.message = message;
		this.tablet = tablet;
	}

	@Override
	public void run() {
		if (message == FlipTransitionViews.Message.FLIPS_IDLE) {
			int pageIndex = tablet.getCurrentViewIndex();
			Ad ad = observer.activity.adsByPage.get(pageIndex);
			observer.activity.adManager.recordImpression(pageIndex, ad);
			observer.activity.pagesSinceLastAd = observer.activity.adManager.frequencyCount;
			FlipboardManager.instance.runOnMainThread(new DetailActivity$5$1$1(this));
		} else {
			assert message == FlipTransitionViews.Message.FLIP_WILL_COMPLETE;
			int pageIndex = tablet.getNextViewIndex();
			observer.activity.adManager.markPending(pageIndex);
		}
	}
}
