/*
 * Closes the whole share screen when the no-account light box is dismissed.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;

class ShareActivity$5 extends FLDialogAdapter {
    final ShareActivity activity;

    ShareActivity$5(ShareActivity activity) {
        this.activity = activity;
    }
    public final void onDismiss(DialogFragment dialogFragment) {
        this.activity.finish();
    }
}
