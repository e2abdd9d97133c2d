/*
 * Cancels an in-flight email and password login when the user cancels its progress dialog. It
 * reads the request from a reference that FlipboardLoginClickListener fills only after the login
 * call returns.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.service.Flap;
import flipboard.service.Flap$Request;

import java.util.concurrent.atomic.AtomicReference;

class CancelRequestAdapter extends FLDialogAdapter {
    final AtomicReference requestRef;
    final FlipboardLoginClickListener outer;

    CancelRequestAdapter(FlipboardLoginClickListener outer, AtomicReference requestRef) {
        this.outer = outer;
        this.requestRef = requestRef;
    }

    @Override
    public final void onCancel(DialogFragment dialog) {
        // The reference is still empty if the dialog is cancelled before login() has returned, so
        // the null check skips the cancel; the dialog is dismissed either way.
        Flap$Request request = (Flap$Request) this.requestRef.get();
        if (request != null) {
            request.cancel();
        }

        dialog.dismiss();
    }
}
