/*
 * Shows the login-failed alert for the email and password login on the main thread. The alert
 * carries the server message, an OK button, and a Help button that is added only when the config
 * has an account help URL; OpenSiteClickListener opens that URL.
 */
package flipboard.activities;

import flipboard.app.R;

import android.app.AlertDialog;

import flipboard.gui.dialog.FLAlertDialog;
import flipboard.gui.dialog.FLAlertDialog$Builder;
import flipboard.service.FlipboardManager;

class LoginFailedRunnable implements Runnable {
    final String message;
    final LoginResultObserver outer;
    final FlipboardManager manager;

    LoginFailedRunnable(LoginResultObserver outer, FlipboardManager manager, String message) {
        this.outer = outer;
        this.manager = manager;
        this.message = message;
    }

    @Override
    public void run() {
        // Passing a null listener to OK means the button only closes the dialog.
        AlertDialog.Builder builder = new FLAlertDialog$Builder(this.outer.outer.activity).setTitle(outer.outer.activity.getString(R.string.login_failed_title)).setPositiveButton(R.string.ok_button, null);
        String url = manager.getConfigSetting().accountHelpURLString;
        if (url != null) {
            builder.setNeutralButton(R.string.help, new OpenSiteClickListener(this, url));
        }
        builder.setMessage(message);
        outer.outer.activity.showAlertDialog(builder);
    }
}
