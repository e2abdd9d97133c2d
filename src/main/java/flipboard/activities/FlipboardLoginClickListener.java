/*
 * Submits the email and password login. It shows a cancellable progress dialog, stores a
 * LoginResultObserver on the activity, then starts the request and places it in an
 * AtomicReference. CancelRequestAdapter reads that reference to cancel, and the switcharoo retry
 * paths overwrite it with the resent request, so all of them share one slot.
 */
package flipboard.activities;

import flipboard.app.R;

import android.content.Context;
import android.view.View;

import flipboard.app.FlipboardApplication;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.gui.dialog.FLProgressDialogFragment;
import flipboard.io.FunnelUsageEvent;
import flipboard.service.Flap;
import flipboard.service.Flap$Request;

import java.util.concurrent.atomic.AtomicReference;

class FlipboardLoginClickListener implements View.OnClickListener {
    final Context context;
    final LoginActivity activity;

    FlipboardLoginClickListener(LoginActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored entirely while the manager reports a swipe in progress.
        if (!activity.flipboardManager.isSwiping()) {
            if (FlipboardApplication.instance.isAfterBuildDate()) {
                // Only the email is trimmed; the password is sent exactly as typed.
                String email = activity.emailField.getText().toString().trim();
                String password = activity.passwordField.getText().toString();
                activity.emailField.clearFocus();
                activity.passwordField.clearFocus();

                AtomicReference<Flap$Request> requestRef = new AtomicReference<Flap$Request>();
                activity.progressDialog = new FLProgressDialogFragment();
                activity.progressDialog.setMessageRes(R.string.loging_in);
                // The adapter receives the reference while it is still empty, and its onCancel
                // checks for null.
                activity.progressDialog.response = new CancelRequestAdapter(this, requestRef);
                activity.progressDialog.showIfActive(activity.fragmentManager, "progress");
                // The observer keeps the email and password so a switcharoo retry can resend them
                // without the user retyping.
                activity.loginObserver = new LoginResultObserver(this, requestRef, email, password);
                FunnelUsageEvent.trackEventWithProperty("FlipLogin Submit", "service", "flipboard");
                // The reference is filled last, after the dialog is already showing, which is why
                // an early cancel can find it null.
                requestRef.set(activity.flipboardManager.login(email, password, false, activity.loginObserver));
            } else {
                FLAlertDialogFragment invalidDateDialog = new FLAlertDialogFragment();
                invalidDateDialog.setPositiveButtonRes(R.string.ok_button);
                invalidDateDialog.setMessageRes(R.string.invalid_device_date);
                invalidDateDialog.showIfActive(activity.fragmentManager, "date");
            }
        }
    }
}
