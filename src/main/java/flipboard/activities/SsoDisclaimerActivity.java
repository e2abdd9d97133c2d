package flipboard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import flipboard.app.R;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.gui.dialog.FLDialogAdapter;

/**
 * Asks the user to agree before the app signs in with their Samsung account. Agreeing or declining
 * returns RESULT_OK with the boolean extra "is_agree_to_disclaimer"; leaving any other way returns
 * RESULT_CANCELED. Started by the sign-in and sign-up screens for request 100.
 */
public class SsoDisclaimerActivity extends FlipboardActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // RESULT_CANCELED is set before anything else, so every exit that skips answer, such as
        // back, a dismissal or an early finish, keeps it.
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        // A saved state means the activity is being recreated, so no second dialog is built;
        // returning here also skips the dialog when the activity is already finishing.
        if (isFinishing() || savedInstanceState != null) {
            return;
        }
        FLAlertDialogFragment dialog = new FLAlertDialogFragment();
        dialog.setTitleRes(R.string.login_with_samsung_account);
        dialog.message = "The app will use your Samsung account to sign you in: your name, email address and profile picture are shared with it.";
        dialog.positiveText = "Agree";
        dialog.negativeText = "Decline";
        // Positive and negative both go through answer; cancel only finishes, leaving the
        // RESULT_CANCELED set at the top.
        dialog.response = new FLDialogAdapter() {
            @Override
            public void onPositive(DialogFragment dialog) {
                answer(true);
            }

            @Override
            public void onNegative(DialogFragment dialog) {
                answer(false);
            }

            @Override
            public void onCancel(DialogFragment dialog) {
                finish();
            }
        };
        dialog.showIfActive(this, "sso_disclaimer");
    }

    /**
     * The result is set before finish so it is in place when the activity closes and the caller
     * reads it.
     */
    final void answer(boolean agreed) {
        setResult(RESULT_OK, new Intent().putExtra("is_agree_to_disclaimer", agreed));
        finish();
    }

    @Override
    public final String getActivityUsageId() {
        return "sso_disclaimer";
    }
}
