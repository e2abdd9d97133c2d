/*
 * Main-thread step posted after a flip; it asks the fragment to try creating an ad page with its
 * current ad manager.
 */
package flipboard.gui.section;

class SectionFragment$12$1 implements Runnable {
    final SectionFragment$12 outer;

    SectionFragment$12$1(SectionFragment$12 sectionFragment$12) {
        this.outer = sectionFragment$12;
    }

    @Override
    public void run() {
        this.outer.fragment.tryCreateAdPage(this.outer.fragment.adManager);
    }
}
