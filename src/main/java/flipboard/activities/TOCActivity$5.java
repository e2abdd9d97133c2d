/*
 * A cancel listener that keeps its activity but changes no state when the dialog is cancelled.
 */
package flipboard.activities;

import android.content.DialogInterface;

/**
 * Cancelling the "clearing cache" dialog takes no action: the clearing and the restart still
 * run.
 */
class TOCActivity$5 implements DialogInterface.OnCancelListener {
    final TOCActivity activity;

    TOCActivity$5(TOCActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
