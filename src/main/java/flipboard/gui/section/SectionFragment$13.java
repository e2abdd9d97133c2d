/*
 * Runs as a flip completes: it syncs the fragment's current view index with the flip views,
 * updates the scrubber's position and visibility, and queues an ad-manager update off the main
 * thread. Nothing happens when the flip views are null. The scrubber steps are skipped when there
 * is no scrubber, and the ad step is skipped when there is no ad manager.
 */
package flipboard.gui.section;

import flipboard.gui.flipping.FlipTransitionViews;

class SectionFragment$13 implements Runnable {
    final SectionFragment fragment;

    SectionFragment$13(SectionFragment sectionFragment) {
        this.fragment = sectionFragment;
    }

    @Override
    public void run() {
        FlipTransitionViews transitionViews = this.fragment.getFlipViews();
        if (transitionViews != null) {
            this.fragment.setCurrentViewIndex(transitionViews.getCurrentViewIndex());
            if (this.fragment.scrubber != null) {
                this.fragment.scrubber.setPosition(this.fragment.currentPage);
                // The visibility values are View constants: 4 (INVISIBLE) over an ad page, 8
                // (GONE) over a page with a franchise read-more view, and 0 (VISIBLE) otherwise.
                if (transitionViews.getChildAtIndex(this.fragment.currentPage) instanceof SectionAdPage) {
                    this.fragment.scrubber.setVisibility(4);
                } else if (transitionViews.getChildAtIndex(transitionViews.getCurrentViewIndex()) instanceof SectionPage) {
                    if (((SectionPage) transitionViews.getChildAtIndex(transitionViews.getCurrentViewIndex())).franchiseReadMoreView != null) {
                        this.fragment.scrubber.setVisibility(8);
                    } else {
                        this.fragment.scrubber.setVisibility(0);
                    }
                } else {
                    this.fragment.scrubber.setVisibility(0);
                }
            }
            if (this.fragment.adManager != null) {
                // currentPage is read now, so the background task marks this page even if the
                // fragment moves on before the task runs.
                int i = this.fragment.currentPage;
                this.fragment.flipboardManager.executeTask("SectionFragment:notify:FLIP_WILL_COMPLETE", new SectionFragment$13$1(this, i));
            }
        }
    }
}
