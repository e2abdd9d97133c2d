package flipboard.gui.section;

/**
 * Posted to the main thread so the list refresh runs there.
 */
class ContributorsDialog$Adapter$1$1$1$1 implements Runnable {

	ContributorsDialog$Adapter$1$1$1$1(ContributorsDialog$Adapter$1$1$1 parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.parent.outer.adapter.dialog.adapter.notifyDataSetChanged();
	}

	final ContributorsDialog$Adapter$1$1$1 parent;
}
