/*
 * Confirm handler for the remove-account dialog that confirmRemoveAccount builds. After the base
 * onPositive runs, it logs the current user out of the service named by the stored key. Nothing
 * else in the drawer is updated here.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.service.FlipboardManager;

/**
 * Handles the remove-account dialog. Logging out runs in onPositive, its Remove button.
 */
class ContentDrawerActivity$6
        extends FLDialogAdapter {
    ContentDrawerActivity$6(ContentDrawerActivity contentDrawerActivity, String str) {
        this.activity = contentDrawerActivity;
        this.key = str;
    }

    @Override
    public final void onPositive(DialogFragment dialogFragment) {
        super.onPositive(dialogFragment);
        FlipboardManager.instance.logout(key);
    }

    final ContentDrawerActivity activity;
    final String key;
}
