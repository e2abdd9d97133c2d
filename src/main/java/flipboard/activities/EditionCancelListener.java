/*
 * Cancelling the progress dialog runs no code here, so a switch already started keeps going.
 */
package flipboard.activities;

import android.content.DialogInterface;

class EditionCancelListener implements DialogInterface.OnCancelListener {
    final EditionsAdapter adapter;

    EditionCancelListener(EditionsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
