/*
 * Positive-button callback for the confirmation dialog built by its row. It dismisses the dialog,
 * then has the manager singleton reset the app to its first-run state using the row's activity.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.service.FlipboardManager;

/**
 * Handles confirmation of the sign-out dialog.
 */
class SettingsFragment$AutoUpdateRow$1 extends FLDialogAdapter {
    final SettingsFragment$AutoUpdateRow rowItem;
    SettingsFragment$AutoUpdateRow$1(final SettingsFragment$AutoUpdateRow rowItem) {
        this.rowItem = rowItem;
    }
    
    @Override
    public final void onPositive(final DialogFragment dialogFragment) {
        // The dialog is closed before the reset runs.
        dialogFragment.dismiss();
        // Uses the activity captured when the row was built, not the fragment's current one.
        FlipboardManager.instance.resetToFirstRun(this.rowItem.activity);
    }
}
