/*
 * Answers the sign-out confirmation dialog: confirming signs the user out, while declining just
 * closes the activity.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;

class LogOutActivity$1 extends FLDialogAdapter {
    final LogOutActivity activity;

    LogOutActivity$1(LogOutActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onPositive(DialogFragment dialog) {
        // RESULT_OK (-1) replaces the RESULT_CANCELED set in onCreate, telling the caller that the
        // sign-out went ahead.
        this.activity.setResult(-1);
        dialog.dismiss();
        FlipboardManager manager = FlipboardManager.instance;
        FlipboardActivity activity = this.activity;
        manager.prepareSignOut();
        // The broadcast carries the current session's owner id and key, and is sent after
        // prepareSignOut but before signOut and finishSignOut.
        AndroidUtil.sendSyncUserBroadcastWithLogout(manager.session.owner.id, manager.session.key, "flipboard", true);
        if(activity != null) {
            activity.finish();
        }
        manager.signOut();
        manager.finishSignOut();
    }

    @Override
    public final void onNegative(DialogFragment dialog) {
        super.onNegative(dialog);
        this.activity.finish();
    }
}
