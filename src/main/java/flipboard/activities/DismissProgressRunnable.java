/*
 * Dismisses a progress dialog when run; callers pass it to runOnMainThread so the dismissal
 * happens on the main thread.
 */
package flipboard.activities;

import flipboard.gui.dialog.FLProgressDialogFragment;

class DismissProgressRunnable implements Runnable {
    final LoginActivity  activity;
    final FLProgressDialogFragment fragment;

    DismissProgressRunnable(LoginActivity activity, FLProgressDialogFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Callers pass activity.progressDialog as it is at that moment, which is null when no
        // dialog was ever created for the login.
        if (this.fragment != null) {
            this.fragment.dismiss();
        }
    }
}
