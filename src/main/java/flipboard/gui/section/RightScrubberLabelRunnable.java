/*
 * Jumps the scrubber and the flip views to the given page. When the fragment has an ad manager, it
 * then queues a task that marks the fragment's current page as pending.
 */
package flipboard.gui.section;

class RightScrubberLabelRunnable implements Runnable {
    final int page;
    final SectionScrubber scrubber;
    final SectionFragment fragment;

    RightScrubberLabelRunnable(SectionFragment sectionFragment, SectionScrubber sectionScrubber, int i) {
        this.fragment = sectionFragment;
        this.scrubber = sectionScrubber;
        this.page = i;
    }

    @Override
    public void run() {
        this.scrubber.setPosition(this.page);
        this.fragment.setCurrentViewIndex(this.page);
        if (this.fragment.adManager != null) {
            // currentPage is captured now, so the queued task marks this value even if the page
            // changes before the task runs.
            int i = this.fragment.currentPage;
            this.fragment.flipboardManager.executeTask("SectionFragment:onRightScrubberLabelClicked:runOnUIThreadAfterRender:run", new RightScrubberPageRunnable(this, i));
        }
    }
}
