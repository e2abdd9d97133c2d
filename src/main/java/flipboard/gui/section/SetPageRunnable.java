/*
 * Marks the given page as pending in the fragment's ad manager, and skips the call when the
 * fragment has no ad manager.
 */
package flipboard.gui.section;

class SetPageRunnable implements Runnable {
    final int page;
    final SectionFragment fragment;

    SetPageRunnable(SectionFragment sectionFragment, int i) {
        this.fragment = sectionFragment;
        this.page = i;
    }

    @Override
    public void run() {
        if (this.fragment.adManager != null) {
            this.fragment.adManager.markPending(this.page);
        }
    }
}
