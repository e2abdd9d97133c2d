/*
 * Retry button of the switcharoo dialog. It resends the stored email and password with the retry
 * flag true through the activity's loginObserver, stores the new request in the shared reference
 * so a cancel reaches it, and shows the progress dialog again.
 */
package flipboard.activities;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {
    final SwitcharooRunnable outer;

    RetryClickListener(SwitcharooRunnable outer) {
        this.outer = outer;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.outer.outer.requestRef.set(this.outer.manager.login(this.outer.outer.email, this.outer.outer.password, true, this.outer.outer.outer.activity.loginObserver));
        // Reshows the existing activity.progressDialog rather than creating a new one.
        this.outer.outer.outer.activity.progressDialog.showIfActive(this.outer.outer.outer.activity.fragmentManager, "progress");
    }
}
