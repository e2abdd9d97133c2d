/*
 * Refreshes the fragment's cover section item when the contributors dialog reports a change, and
 * does nothing if there is no cover item.
 */
package flipboard.gui.section;

class ContributorChangedHandler implements ContributorsDialog$ContributorChangedListener {
    final SectionFragment fragment;

    ContributorChangedHandler(SectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onContributorChanged() {
        if (this.fragment.coverSectionItem != null) {
            this.fragment.coverSectionItem.refresh();
        }
    }
}
