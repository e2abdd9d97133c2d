/*
 * When run, calls dismissRefreshProgress, which closes any refresh dialog and, if there are still
 * no groups or section items, turns the loading page into its no-content state.
 */
package flipboard.gui.section;

class EmptyUpdateRunnable implements Runnable {
    final SectionMessageObserver outer;

    EmptyUpdateRunnable(SectionMessageObserver sectionMessageObserver) {
        this.outer = sectionMessageObserver;
    }

    @Override
    public void run() {
        // Dismisses the refresh progress indicator; posted as its own Runnable.
        this.outer.fragment.dismissRefreshProgress();
    }
}
