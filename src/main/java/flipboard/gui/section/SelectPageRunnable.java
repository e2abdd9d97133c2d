/*
 * Marks the given page as pending in the fragment's ad manager, which must be non-null when this
 * runs.
 */
package flipboard.gui.section;

public class SelectPageRunnable implements Runnable {
    final int page;
    final SectionFragment fragment;

    public SelectPageRunnable(SectionFragment sectionFragment, int i) {
        this.fragment = sectionFragment;
        this.page = i;
    }

    @Override
    public void run() {
        this.fragment.adManager.markPending(this.page);
    }
}
