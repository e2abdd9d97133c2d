/*
 * Handles the positive button of an invite dialog: it opens CreateAccountActivity with the invite
 * attached and starts it from the fragment reached through the outer runnable's observer.
 * SectionFragment.onActivityResult matches request code 7737 with result -1 (RESULT_OK) and then
 * fetches the section anew, so both numbers must stay the same in both places.
 */
package flipboard.gui.section;

import android.content.Intent;
import android.support.v4.app.DialogFragment;

import flipboard.activities.CreateAccountActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.objs.Invite;

class AcceptInviteDialogAdapter extends FLDialogAdapter {
    final AcceptInviteRunnable outer;
    final FlipboardActivity activity;
    final Invite invite;

    AcceptInviteDialogAdapter(AcceptInviteRunnable acceptInviteRunnable, FlipboardActivity flipboardActivity, Invite invite) {
        this.outer = acceptInviteRunnable;
        this.activity = flipboardActivity;
        this.invite = invite;
    }

    @Override
    public final void onPositive(DialogFragment dialog) {
        Intent intent = new Intent(this.activity, CreateAccountActivity.class);
        // The invite is passed as its string form.
        intent.putExtra("extra_invite", this.invite.toString());
        // The result comes back to the fragment under request code 7737, which its result handler
        // must match.
        this.outer.observer.fragment.startActivityForResult(intent, 7737);
    }
}
