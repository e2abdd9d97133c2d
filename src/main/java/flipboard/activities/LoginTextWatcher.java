/*
 * Keeps the sign-in button in step with both login fields after every edit. The button is enabled
 * only when each field holds at least one character, and its background, text style and typeface
 * switch to the blue set when enabled or the grey set when disabled.
 */
package flipboard.activities;

import flipboard.app.R;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import flipboard.service.FlipboardManager;

/**
 * Listener activated when a user enters text into one of the Login fields, and
 * enables/disables the Sign In button as appropriate
 */
class LoginTextWatcher implements TextWatcher {

    final Context hostContext;
    final LoginActivity hostActivity;

    LoginTextWatcher(LoginActivity activity, Context context) {
        this.hostActivity = activity;
        this.hostContext = context;
    }

    /**
     * Only the final text matters, so the earlier callbacks do nothing.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Lengths are raw, so an email made only of spaces enables the button even though
        // FlipboardLoginClickListener trims it to empty.
        hostActivity.loginButton.setEnabled(hostActivity.emailField.length() > 0 && hostActivity.passwordField.length() > 0);
        // The style follows the state just set: email "a" with an empty password gives false and
        // the grey style.
        if (hostActivity.loginButton.isEnabled()) {
            hostActivity.loginButton.setBackgroundResource(R.drawable.button_blue);
            hostActivity.loginButton.setTextAppearance(hostContext, R.style.Flipboard_Button_Blue);
            // The typeface is reapplied after setTextAppearance in both branches, because a text
            // appearance can replace it.
            hostActivity.loginButton.setTypeface(FlipboardManager.instance.regularTypeface);
        } else {
            hostActivity.loginButton.setBackgroundResource(R.drawable.button_grey);
            hostActivity.loginButton.setTextAppearance(hostContext, R.style.Flipboard_Button_Grey);
            hostActivity.loginButton.setTypeface(FlipboardManager.instance.regularTypeface);
        }
    }
}
