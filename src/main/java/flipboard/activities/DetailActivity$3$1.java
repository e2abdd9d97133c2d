/*
 * Runs after a flip has finished, to trim the pager and drop stale interstitials. When more pages
 * were added than pageLimit allows, it removes at most one page from the end the reader moved away
 * from. For the metered feed it then removes every Interstitial whose recorded read count no
 * longer matches the current period count.
 */
package flipboard.activities;

import android.view.View;

import flipboard.gui.Interstitial;
import flipboard.gui.flipping.FlipTransitionBase;
import flipboard.gui.flipping.FlipTransitionBase$Direction;
import flipboard.util.MeteringHelper;
import flipboard.util.MeteringHelper$ExitPath;

import java.util.ArrayList;

class DetailActivity$3$1 implements Runnable {
	final DetailActivity$3 observer;
	final FlipTransitionBase$Direction direction;
	DetailActivity$3$1(DetailActivity$3 observer, FlipTransitionBase$Direction direction) {
		this.observer = observer;
		this.direction = direction;
	}

	@Override
	public void run() {
		DetailActivity activity = observer.activity;
		FlipTransitionBase$Direction direction = this.direction;
		if (activity.flipCount > activity.pageLimit) {
			// when too many pages in view, remove a page
			if (direction == FlipTransitionBase$Direction.NEXT && activity.flipViews.getCurrentViewIndex() > 0) {
				// A NEXT flip leaves earlier pages behind, so the page at index 0 goes; the index
				// guard keeps the page on screen.
				activity.flipViews.removeFlippableViewAt(0);
				activity.flipCount--;
			} else if (direction == FlipTransitionBase$Direction.PREVIOUS && activity.flipViews.getNumberOfPages() - activity.flipViews.getCurrentViewIndex() - 1 > activity.preloadPages) {
				// A PREVIOUS flip drops the last page only while more than preloadPages pages lie
				// after the current one. For example, 5 pages at index 1 with preloadPages 2 leave
				// 3 ahead, so index 4 is removed.
				activity.flipViews.removeFlippableViewAt(activity.flipViews.getNumberOfPages() - 1);
				activity.flipCount--;
			}
		}
		int ps = activity.flipViews.getNumberOfPages();

		if (activity.isNytimesFeed) {
			// Matches are collected first and removed after the scan, so the indexes being walked
			// do not shift.
			ArrayList<View> interstitialsToRemove = new ArrayList<>(ps);
			for (int index = 0; index < ps; index++) {
				View pageToCheck = activity.flipViews.getChildAtIndex(index);
				if (pageToCheck instanceof Interstitial) {
					Interstitial interstitial = (Interstitial) pageToCheck;
					boolean done = MeteringHelper.getItemsReadThisPeriod(interstitial.getContext(), "nytimes") == interstitial.itemsReadCount;
					if (!done) {
						interstitial.setExitPath(MeteringHelper$ExitPath.readArticle);
						interstitialsToRemove.add(pageToCheck);
					}
				}
			}

			for (View interstitial : interstitialsToRemove) {
				activity.flipViews.removeFlippableView(interstitial);
			}
		}
	}
}
