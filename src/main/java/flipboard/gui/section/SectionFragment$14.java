/*
 * Runnable that, when run, asks its SectionFragment to drop old pages through nukeOldPages.
 */
package flipboard.gui.section;

class SectionFragment$14 implements Runnable {
    final SectionFragment fragment;

    SectionFragment$14(SectionFragment sectionFragment) {
        this.fragment = sectionFragment;
    }

    @Override
    public void run() {
        this.fragment.nukeOldPages();
    }
}
