/*
 * Handles an accept-invite message on the main thread and picks one of three paths from the
 * current user's state. A user who is not signed in is sent to the first-run screen with a request
 * to show the invite dialog, and the current activity is finished. A signed-in user without an
 * account gets a confirm dialog whose answer goes to AcceptInviteDialogAdapter. Any other user has
 * the invite accepted by the fragment at once. Nothing happens unless the fragment's activity
 * exists and is resumed.
 */
package flipboard.gui.section;

import android.content.Intent;

import flipboard.activities.FirstRunActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.objs.Invite;
import flipboard.service.FlipboardManager;
import flipboard.service.User;
import flipboard.util.AndroidUtil;

class AcceptInviteRunnable implements Runnable {
    /**
     * Held as Object and cast to Invite only when the runnable runs.
     */
    final Object payload;
    final SectionMessageObserver observer;

    AcceptInviteRunnable(SectionMessageObserver sectionMessageObserver, Object obj) {
        this.observer = sectionMessageObserver;
        this.payload = obj;
    }

    @Override
    public void run() {
        // The payload is the third argument of an ACCEPT_INVITE section message; a non-null
        // payload of any other type throws ClassCastException here.
        Invite invite = (Invite) this.payload;
        FlipboardActivity flipboardActivity = (FlipboardActivity) this.observer.fragment.getActivity();

        // A detached or paused fragment drops the invite, so no dialog is shown and no activity is
        // started.
        if (flipboardActivity != null && flipboardActivity.resumed) {
            User user = this.observer.fragment.flipboardManager.currentUser;
            if (!user.isSignedIn()) {
                AndroidUtil.applyPreferences(FlipboardManager.instance.settings.edit().putBoolean("show_firstlaunch_smartlink_message", false));
                Intent intent = new Intent(flipboardActivity, FirstRunActivity.class);
                intent.addFlags(131072);
                // Only this flag is passed to the first-run screen; the invite object itself is
                // not put in the intent.
                intent.putExtra("extra_show_invite_dialog", true);
                flipboardActivity.startActivity(intent);
                // Finishing removes the current activity from the back stack after the first-run
                // screen is started.
                flipboardActivity.finish();
            } else if (user.hasNoFlipboardAccount()) {
                // Without an account of its own the invite waits for one: the dialog leads to
                // account creation. A user with an account accepts at once, below.
                FLAlertDialogFragment fLAlertDialogFragment = new FLAlertDialogFragment();
                fLAlertDialogFragment.setTitleRes(2131492876);
                fLAlertDialogFragment.setMessageRes(2131492875);
                fLAlertDialogFragment.setPositiveButtonRes(2131493409);
                fLAlertDialogFragment.setNegativeButtonRes(2131492935);
                fLAlertDialogFragment.response = new AcceptInviteDialogAdapter(this, flipboardActivity, invite);
                // The dialog is shown through a separate main-thread post rather than directly
                // from this method.
                this.observer.fragment.flipboardManager.runOnMainThread(new ShowAcceptInviteDialogRunnable(this, fLAlertDialogFragment, flipboardActivity));
            } else {
                this.observer.fragment.acceptInvite(invite);
            }
        }
    }
}
