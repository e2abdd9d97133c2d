package flipboard.gui.section;

import android.content.Intent;
import android.support.v4.app.DialogFragment;

import flipboard.activities.CreateAccountActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.objs.Invite;

class SectionFragment$2$5$1 extends FLDialogAdapter {
    final SectionFragment$2$5 outer;
    final FlipboardActivity activity;
    final Invite invite;

    SectionFragment$2$5$1(SectionFragment$2$5 sectionFragment$2$5, FlipboardActivity flipboardActivity, Invite invite) {
        this.outer = sectionFragment$2$5;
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
        this.outer.outer.fragment.startActivityForResult(intent, 7737);
    }
}
