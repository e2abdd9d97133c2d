package flipboard.gui.section;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.FLToast;
import flipboard.json.FLObject;
import flipboard.service.Flap$JSONResultObserver;
import flipboard.service.FlipboardManager;

/**
 * Result of the remove-contributor request for one confirmed row.
 */
class ContributorsDialog$Adapter$1$1$1 implements Flap$JSONResultObserver {

	ContributorsDialog$Adapter$1$1$1(ContributorsDialog$Adapter$1$1 parent) {
		this.parent = parent;
	}

	@Override
	public final void onResult(FLObject result)
	{
		// Removes the contributor both from the section's data and from the adapter's own copy,
		// since the adapter's list was built separately and would otherwise still show the row.
		parent.outer.adapter.dialog.section.commentary.remove(parent.commentary);
		parent.outer.adapter.dialog.adapter.items.remove(parent.commentary);
		// The listener may already be cleared by onDestroyView.
		if(parent.outer.adapter.dialog.changedListener != null)
			parent.outer.adapter.dialog.changedListener.onContributorChanged();
		// The data is changed here, but the adapter is only told on the main thread.
		FlipboardManager.instance.runOnMainThread(new ContributorsDialog$Adapter$1$1$1$1(this));
	}

	@Override
	public final void onError(String errorMessage)
	{
		// The activity may be gone or paused by the time the request fails; the toast is shown
		// only while it is resumed.
		FlipboardActivity activity = (FlipboardActivity)parent.outer.adapter.dialog.getActivity();
		if(activity != null && activity.resumed)
			FLToast.showFailureToast(activity, activity.getString(2131493612));
	}

	final ContributorsDialog$Adapter$1$1 parent;
}
