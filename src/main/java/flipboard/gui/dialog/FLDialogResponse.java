/*
 * Six callbacks, each given the DialogFragment that fired it, so one listener can serve several
 * dialogs.
 */
package flipboard.gui.dialog;

import android.support.v4.app.DialogFragment;

/**
 * Callbacks of an FLDialogFragment: its buttons, a picked list item, cancel and dismiss.
 */
public interface FLDialogResponse {
	void onPositive(DialogFragment dialog);

	void onNegative(DialogFragment dialog);

	void onNeutral(DialogFragment dialog);

	/**
	 * which is the position of the picked list item.
	 */
	void onItemSelected(DialogFragment dialog, int which);

	void onCancel(DialogFragment dialog);

	void onDismiss(DialogFragment dialog);
}
