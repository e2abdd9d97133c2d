/*
 * Handles the SWITCHAROO login message on the main thread. If the current user has exactly one
 * section, the login is resent at once with the retry flag true and the progress dialog is
 * reshown. Otherwise an alert offers Retry, which does the same through RetryClickListener, plus
 * Help when the config has an account help URL.
 */
package flipboard.activities;

import flipboard.app.R;

import android.app.AlertDialog;

import flipboard.gui.dialog.FLAlertDialog;
import flipboard.gui.dialog.FLAlertDialog$Builder;
import flipboard.service.FlipboardManager;

class SwitcharooRunnable implements Runnable {
    final FlipboardManager manager;
    final LoginResultObserver outer;

    SwitcharooRunnable(LoginResultObserver outer, FlipboardManager manager) {
        this.outer = outer;
        this.manager = manager;
    }

    @Override
    public void run() {
        // With exactly one section the user sees no dialog; with two or more, the choice to retry
        // is left to them.
        if (manager.currentUser.sections.size() == 1) {
            // The new request replaces the old one in the shared reference, so
            // CancelRequestAdapter cancels the retry.
            outer.requestRef.set(manager.login(outer.email, outer.password, true, outer.outer.activity.loginObserver));
            outer.outer.activity.progressDialog.showIfActive(outer.outer.activity.fragmentManager, "progress");
        } else {
            AlertDialog.Builder builder = new FLAlertDialog$Builder(outer.outer.activity)
                    .setTitle(outer.outer.activity.getString(R.string.title_could_not_log_in)).setMessage(outer.outer.activity.getString(R.string.alert_could_not_log_in));
            builder.setPositiveButton(R.string.retry_button, new RetryClickListener(this));
            String url = manager.getConfigSetting().accountHelpURLString;
            if (url != null) {
                // The Help button appears only when the config supplies an account help URL.
                builder.setNeutralButton(R.string.help, new HelpClickListener(this, url));
            }
            outer.outer.activity.showAlertDialog(builder);
        }
    }
}
