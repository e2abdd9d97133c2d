/*
 * Drives CreateAccountActivity's name, email and password fields and its primary button, checking
 * both the client-side rules and the server's answer. Validation runs as each field is set, so the
 * button's enabled state and the error views can be asserted right after setText. A successful
 * sign-up is confirmed by signing in again with the same email and password and getting the same
 * uid. The Facebook path goes through SSOLoginActivity's web page and hands its result back to the
 * create screen.
 */
package flipboard.activities;

import static flipboard.testing.Reading.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import flipboard.app.R;
import flipboard.objs.UserService;
import flipboard.service.FlipboardManager;
import flipboard.testing.SignIn;
import flipboard.testing.StandInTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Create-account job: name, email and password through CreateAccountActivity, made on the stand-in. */
public class CreateAccountActivityTest extends StandInTest {

    /**
     * Builds the screen, then fills its fields in order. Each setText re-runs the field checks.
     */
    private CreateAccountActivity open(String name, String email, String password) {
        CreateAccountActivity create = Robolectric.buildActivity(CreateAccountActivity.class,
                new Intent(app, CreateAccountActivity.class)).setup().get();
        create.nameField.setText(name);
        create.emailField.setText(email);
        create.passwordField.setText(password);
        return create;
    }

    @Test
    public void createsTheAccountAndSignsIn() throws Exception {
        CreateAccountActivity create = open("Dana Reyes", "dana@example.com", "harbour7");
        assertTrue(create.primaryButton.isEnabled());
        create.primaryButton.performClick();
        waitFor(create::isFinishing);

        // On success the screen finishes with RESULT_OK, and the new flipboard account on the
        // current user carries the entered email and display name.
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        UserService account = FlipboardManager.instance.currentUser.getAccountByService("flipboard").service;
        assertEquals("dana@example.com", account.email);
        assertEquals("Dana Reyes", account.displayName);
        // the stand-in keeps it: the new account signs in again with its email and password
        String uid = FlipboardManager.instance.currentUser.uid;
        // A uid of "0" means no one is signed in, as the refused-email test shows.
        assertNotEquals("0", uid);
        assertEquals(uid, SignIn.as("dana@example.com", "harbour7").uid);
    }

    @Test
    public void longNameBadEmailAndShortPasswordAreRefused() {
        // 65 'n' characters, one more than the name may have, so the name error shows and the
        // button stays disabled.
        CreateAccountActivity create = open(new String(new char[65]).replace('\0', 'n'), "dana@example.com", "harbour7");
        assertFalse(create.primaryButton.isEnabled());
        assertError(create, R.id.create_account_name_error, R.string.name_too_long);

        create.nameField.setText("Dana");
        // An email with no dot after the '@' is rejected.
        create.emailField.setText("dana@example");
        assertFalse(create.primaryButton.isEnabled());
        assertError(create, R.id.create_account_email_error, R.string.invalid_email);

        create.emailField.setText("dana@example.com");
        // A 5-character password is too short.
        create.passwordField.setText("harb7");
        assertFalse(create.primaryButton.isEnabled());
        assertError(create, R.id.create_account_password_error, R.string.password_too_short);
        // Clicking the disabled button must not submit anything or close the screen.
        create.primaryButton.performClick();
        assertFalse(create.isFinishing());
    }

    @Test
    public void anEmailInUseIsRefusedByTheServer() throws Exception {
        // The test server already holds an account with this email, so it is refused by the
        // server, not by the form checks.
        CreateAccountActivity create = open("Ada Again", "ada@example.com", "harbour7");
        create.primaryButton.performClick();
        // dialogText returns null until the error dialog is showing.
        waitFor(() -> LoginActivityTest.dialogText(R.id.title) != null);

        assertEquals(app.getString(R.string.account_error_title), LoginActivityTest.dialogText(R.id.title));
        // The server's message names the email that is already in use, and the user stays signed
        // out.
        assertTrue(LoginActivityTest.dialogText(R.id.message).contains("ada@example.com"));
        assertFalse(create.isFinishing());
        assertEquals("0", FlipboardManager.instance.currentUser.uid);
    }

    @Test
    public void facebookSignUpEndsInTheOneAccountThatHoldsFacebook() throws Exception {
        CreateAccountActivity create = Robolectric.buildActivity(CreateAccountActivity.class,
                new Intent(app, CreateAccountActivity.class)).setup().get();
        create.findViewById(R.id.button_facebook).performClick();
        // The Facebook button starts SSOLoginActivity for a result. Signing in on its web view
        // makes the sign-in page close once the user is signed in.
        Intent sso = shadowOf(create).getNextStartedActivityForResult().intent;
        SSOLoginActivity page = Robolectric.buildActivity(SSOLoginActivity.class, sso).setup().get();
        ServiceLoginActivityTest.signInOnPage((WebView) page.findViewById(R.id.account_webview), "dana.fb", "likes123");
        waitFor(page::isFinishing);
        String signedIn = FlipboardManager.instance.currentUser.uid;
        assertNotEquals("0", signedIn);

        // Returns RESULT_OK with no data to the create screen. It then finishes without making a
        // second account.
        shadowOf(create).receiveResult(sso, Activity.RESULT_OK, null);
        waitFor(create::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        // no second account: the reader stays in the one the sign-in page made, which holds the Facebook account
        assertEquals(signedIn, FlipboardManager.instance.currentUser.uid);
        assertEquals("dana.fb", FlipboardManager.instance.currentUser.getAccountByService("facebook").service.ownerId);
    }

    /**
     * Checks that the error view is shown and holds exactly the given string resource.
     */
    private void assertError(Activity activity, int viewId, int textId) {
        android.widget.TextView error = (android.widget.TextView) activity.findViewById(viewId);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(app.getString(textId), error.getText().toString());
    }
}
