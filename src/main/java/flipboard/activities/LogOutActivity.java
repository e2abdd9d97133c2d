/*
 * Activity without a screen of its own that asks the user to confirm signing out, with
 * LogOutActivity$1 handling the answer.
 */
package flipboard.activities;

import android.os.Bundle;

import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.util.Format;

public class LogOutActivity extends FlipboardActivity {
    public LogOutActivity() {
        super();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults the result to RESULT_CANCELED, so any exit other than confirming reports a
        // cancel to the caller.
        this.setResult(0);
        FLAlertDialogFragment alertDialogFragment = new FLAlertDialogFragment();
        // The title string is formatted with the app name as its argument.
        alertDialogFragment.title = Format.format(this.getString(2131493025), "Flipboard");
        alertDialogFragment.setPositiveButtonRes(2131493597);
        alertDialogFragment.setNegativeButtonRes(2131492935);
        alertDialogFragment.setMessageRes(2131493023);
        alertDialogFragment.response = new LogOutActivity$1(this);
        alertDialogFragment.showIfActive(this.fragmentManager, "sign_out");
    }
}
