/*
 * Confirmation response for the sign-out dialog: on the positive button it finishes the settings
 * activity, then logs out the account whose id that activity holds.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.service.FlipboardManager;

class ServiceSettingsActivity$3 extends FLDialogAdapter {
    final ServiceSettingsActivity outer;

    ServiceSettingsActivity$3(ServiceSettingsActivity serviceSettingsActivity) {
        this.outer = serviceSettingsActivity;
    }

    @Override
    public final void onPositive(DialogFragment dialogFragment) {
        outer.finish();
        FlipboardManager.instance.logout(outer.accountId);
    }
}
