/*
 * Runs on the main thread after a cover update and passes the section's current TOC item to the
 * hosting FeedActivity; the caller checks the activity type before posting it.
 */
package flipboard.gui.section;

import flipboard.activities.FeedActivity;

class CoverItemRefreshRunnable implements Runnable {
    final CoverItemUpdateObserver observer;

    CoverItemRefreshRunnable(CoverItemUpdateObserver coverItemUpdateObserver) {
        this.observer = coverItemUpdateObserver;
    }

    @Override
    public void run() {
        ((FeedActivity) this.observer.fragment.getActivity()).onItemChanged(this.observer.fragment.section.currentTocItem);
    }
}
