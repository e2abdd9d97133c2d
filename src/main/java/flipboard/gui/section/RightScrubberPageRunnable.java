/*
 * Marks the captured page as pending in the fragment's ad manager, relying on the null check made
 * before this task was queued.
 */
package flipboard.gui.section;

class RightScrubberPageRunnable implements Runnable {
    final RightScrubberLabelRunnable labelRunnable;
    final int page;

    RightScrubberPageRunnable(RightScrubberLabelRunnable rightScrubberLabelRunnable, int i) {
        this.labelRunnable = rightScrubberLabelRunnable;
        this.page = i;
    }

    @Override
    public void run() {
        this.labelRunnable.fragment.adManager.markPending(this.page);
    }
}
