/*
 * Handles the server's answer to accepting an invite. On success it refreshes the current user and
 * writes a message that names the invite's title. On error it uses a titled failure message
 * instead. Both paths go through showAlert, which builds the dialog and posts an
 * InviteAlertRunnable to the main thread, where the dialog is shown only if the activity is
 * resumed.
 */
package flipboard.gui.section;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.json.FLObject;
import flipboard.objs.Invite;
import flipboard.service.Flap$JSONResultObserver;
import flipboard.util.Format;

class InviteResultObserver implements Flap$JSONResultObserver {
    final SectionFragment fragment;
    final FlipboardActivity activity;
    final Invite invite;

    InviteResultObserver(SectionFragment fragment, FlipboardActivity activity, Invite invite) {
        this.fragment = fragment;
        this.activity = activity;
        this.invite = invite;
    }

    @Override
    public final void onResult(FLObject result) {
        this.fragment.flipboardManager.currentUser.refresh();
        showAlert(0, Format.format(this.activity.getString(R.string.accepted_invite_dialog_message), this.invite.title));
    }

    @Override
    public final void onError(String error) {
        showAlert(R.string.accepted_invite_fail_dialog_title, this.activity.getString(R.string.accepted_invite_fail_dialog_message));
    }

    private void showAlert(int titleRes, String message) {
        FLAlertDialogFragment dialog = new FLAlertDialogFragment();
        dialog.message = message;
        // The success path passes 0, so its dialog has no title; only a positive resource id sets
        // one.
        if (titleRes > 0) {
            dialog.setTitleRes(titleRes);
        }
        dialog.setPositiveButtonRes(R.string.ok);
        this.fragment.flipboardManager.runOnMainThread(new InviteAlertRunnable(this, dialog));
    }
}
