/*
 * Runs on the main thread once the server accepts a removal: drops the contributor from the
 * section's list and the adapter's rows, tells any change listener, then refreshes the list view.
 */
package flipboard.gui.section;

class ContributorsDialog$Adapter$1$1$1$1 implements Runnable {

	ContributorsDialog$Adapter$1$1$1$1(ContributorsDialog$Adapter$1$1$1 parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.parent.outer.adapter.dialog.section.commentary.remove(parent.parent.commentary);
		parent.parent.outer.adapter.dialog.adapter.items.remove(parent.parent.commentary);
		if(parent.parent.outer.adapter.dialog.changedListener != null)
			parent.parent.outer.adapter.dialog.changedListener.onContributorChanged();
		parent.parent.outer.adapter.dialog.adapter.notifyDataSetChanged();
	}

	final ContributorsDialog$Adapter$1$1$1 parent;
}
