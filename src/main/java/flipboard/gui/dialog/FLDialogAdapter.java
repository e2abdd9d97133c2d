/*
 * Implements every FLDialogResponse callback by forwarding it to listener when one is set, so
 * while listener is null each callback does nothing. A subclass can override only the callbacks it
 * needs and keep the forwarding for the rest.
 */
package flipboard.gui.dialog;

import android.support.v4.app.DialogFragment;

public class FLDialogAdapter implements FLDialogResponse {
	/**
	 * Package-private, so only code in this package can point it at another listener.
	 */
	FLDialogResponse listener = null;

	@Override
	public void onPositive(DialogFragment dialog) {
		if (listener != null) {
			listener.onPositive(dialog);
		}
	}

	@Override
	public void onNegative(DialogFragment dialog) {
		if (listener != null) {
			listener.onNegative(dialog);
		}
	}

	@Override
	public void onNeutral(DialogFragment dialog) {
		if (listener != null) {
			listener.onNeutral(dialog);
		}
	}

	@Override
	public void onItemSelected(DialogFragment dialog, int which) {
		if (listener != null) {
			listener.onItemSelected(dialog, which);
		}
	}

	@Override
	public void onCancel(DialogFragment dialog) {
		if (listener != null) {
			listener.onCancel(dialog);
		}
	}

	@Override
	public void onDismiss(DialogFragment dialog) {
		if (listener != null) {
			listener.onDismiss(dialog);
		}
	}
}
