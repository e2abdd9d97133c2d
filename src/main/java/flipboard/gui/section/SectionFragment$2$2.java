package flipboard.gui.section;

class SectionFragment$2$2 implements Runnable {
    final SectionFragment$2 outer;

    SectionFragment$2$2(SectionFragment$2 sectionFragment$2) {
        this.outer = sectionFragment$2;
    }

    @Override
    public void run() {
        // Dismisses the refresh progress indicator; posted as its own Runnable.
        this.outer.fragment.dismissRefreshProgress();
    }
}
