/*
 * Shows an invite result dialog under the tag "accept_invite", but only while the observer's
 * activity is resumed, so a paused activity gets no dialog.
 */
package flipboard.gui.section;

import flipboard.gui.dialog.FLAlertDialogFragment;

class InviteAlertRunnable implements Runnable {
    final InviteResultObserver parent;
    final FLAlertDialogFragment dialog;

    InviteAlertRunnable(InviteResultObserver parent, FLAlertDialogFragment dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (this.parent.activity.resumed) {
            this.dialog.showIfActive(this.parent.activity.fragmentManager, "accept_invite");
        }
    }
}
