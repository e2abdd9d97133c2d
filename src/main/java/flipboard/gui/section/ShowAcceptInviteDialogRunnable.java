/*
 * Runnable that shows an already-built alert dialog through the given activity's fragment manager,
 * using showIfActive with the tag create_for_invite. It keeps a reference to the
 * AcceptInviteRunnable that created it.
 */
package flipboard.gui.section;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.FLAlertDialogFragment;

class ShowAcceptInviteDialogRunnable implements Runnable {
    final AcceptInviteRunnable outer;
    final FlipboardActivity activity;
    final FLAlertDialogFragment dialog;

    ShowAcceptInviteDialogRunnable(AcceptInviteRunnable acceptInviteRunnable, FLAlertDialogFragment fLAlertDialogFragment, FlipboardActivity flipboardActivity) {
        this.outer = acceptInviteRunnable;
        this.dialog = fLAlertDialogFragment;
        this.activity = flipboardActivity;
    }

    @Override
    public void run() {
        this.dialog.showIfActive(this.activity.fragmentManager, "create_for_invite");
    }
}
