/*
 * Jumps the scrubber and the flip views to the first page. If the fragment has an ad manager, it
 * then queues a task that marks the fragment's current page as pending.
 */
package flipboard.gui.section;

class LeftScrubberLabelRunnable implements Runnable {
    final SectionScrubber scrubber;
    final SectionFragment fragment;

    LeftScrubberLabelRunnable(SectionFragment sectionFragment, SectionScrubber sectionScrubber) {
        this.fragment = sectionFragment;
        this.scrubber = sectionScrubber;
    }

    @Override
    public void run() {
        this.scrubber.setPosition(0);
        this.fragment.setCurrentViewIndex(0);
        if (this.fragment.adManager != null) {
            // currentPage is read here and captured, so the queued task uses this value rather
            // than whatever page is current when it runs.
            int i = this.fragment.currentPage;
            this.fragment.flipboardManager.executeTask("SectionFragment:onLeftScrubberLabelClicked:runOnUIThreadAfterRender:run", new LeftScrubberPageRunnable(this, i));
        }
    }
}
