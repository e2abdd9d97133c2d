/*
 * Replaces the fragment's first group with the profile group, and its first page with a new page
 * for that group with the action button hidden, then shows that page.
 */
package flipboard.gui.section;

class RemoveTopRunnable implements Runnable {
    final SectionFragment fragment;

    RemoveTopRunnable(SectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The first group is removed before the profile group is inserted, so the number of groups
        // stays the same.
        this.fragment.groups.remove(0);
        this.fragment.addGroupAt(0, this.fragment.profileGroup);
        SectionPage page = this.fragment.createPage(this.fragment.profileGroup);
        page.hideActionButton();
        this.fragment.getFlipViews().replaceFirstView(page);
        this.fragment.getFlipViews().setCurrentViewIndex(0);
    }
}
