/*
 * Marks the captured page as pending in the fragment's ad manager, relying on the null check made
 * before this task was queued.
 */
package flipboard.gui.section;

class LeftScrubberPageRunnable implements Runnable {
    final LeftScrubberLabelRunnable labelRunnable;
    final int page;

    LeftScrubberPageRunnable(LeftScrubberLabelRunnable leftScrubberLabelRunnable, int i) {
        this.labelRunnable = leftScrubberLabelRunnable;
        this.page = i;
    }

    @Override
    public void run() {
        this.labelRunnable.fragment.adManager.markPending(this.page);
    }
}
