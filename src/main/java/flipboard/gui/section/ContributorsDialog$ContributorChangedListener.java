/*
 * Callback invoked after a contributor has been removed from the section.
 */
package flipboard.gui.section;

public interface ContributorsDialog$ContributorChangedListener {

	void onContributorChanged();
}
