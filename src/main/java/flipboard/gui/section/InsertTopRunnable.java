/*
 * Puts the fragment's profile group before all other groups, builds a page for it with its action
 * button hidden, adds that page first and shows it.
 */
package flipboard.gui.section;

class InsertTopRunnable implements Runnable {
    final SectionFragment fragment;

    InsertTopRunnable(SectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.addGroupAt(0, fragment.profileGroup);
        SectionPage page = this.fragment.createPage(this.fragment.profileGroup);
        page.hideActionButton();
        this.fragment.getFlipViews().addFlippableView(0, page);
        this.fragment.getFlipViews().setCurrentViewIndex(0);
    }
}
