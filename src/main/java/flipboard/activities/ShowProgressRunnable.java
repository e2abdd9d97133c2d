/*
 * Creates and shows a fresh login progress dialog for token logins, storing it in
 * activity.progressDialog so GoogleSignInResultObserver can dismiss it.
 */
package flipboard.activities;

import flipboard.app.R;

import flipboard.gui.dialog.FLProgressDialogFragment;

class ShowProgressRunnable implements Runnable {
    final LoginActivity activity;

    ShowProgressRunnable(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        FlipboardActivity fa = activity;
        // The dialog is shown only when the activity is both resumed and post-resumed; otherwise
        // progressDialog keeps its previous value and nothing appears.
        if (fa.resumed && fa.postResumed) {
            activity.progressDialog = new FLProgressDialogFragment();
            activity.progressDialog.setMessageRes(R.string.loging_in);
            activity.progressDialog.showIfActive(fa.fragmentManager, "progress");
        }
    }

}
