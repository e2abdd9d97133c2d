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
		// The list is changed and the adapter told on the main thread, where the list view reads it.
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
