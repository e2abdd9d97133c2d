/*
 * Background task that tells the fragment's ad manager to mark oldPage as pending, using the page
 * index captured when the flip completed.
 */
package flipboard.gui.section;

class SectionFragment$13$1 implements Runnable {
    final SectionFragment$13 outer;
    final int oldPage;

    SectionFragment$13$1(SectionFragment$13 sectionFragment$13, int i) {
        this.outer = sectionFragment$13;
        this.oldPage = i;
    }

    @Override
    public void run() {
        this.outer.fragment.adManager.markPending(this.oldPage);
    }
}
