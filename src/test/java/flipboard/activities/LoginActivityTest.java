package flipboard.activities;

import static flipboard.testing.Reading.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.FLTextIntf;
import flipboard.service.FlipboardManager;
import flipboard.service.User;
import flipboard.testing.StandInTest;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Sign-in job: email and password through LoginActivity against the stand-in's accounts. */
public class LoginActivityTest extends StandInTest {

    private LoginActivity open(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
        ((TextView) login.findViewById(R.id.email_field)).setText(email);
        ((TextView) login.findViewById(R.id.password_field)).setText(password);
        return login;
    }

    /** a text of the dialog shown last (the app's alerts fill their own layout), or null */
    static String dialogText(int id) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        FLTextIntf view = dialog == null ? null : (FLTextIntf) dialog.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    @Test
    public void signInBringsDownTheAccountAndItsSections() throws Exception {
        // ada's TOC as another device of hers saved it (uid 1001: the stand-in's first account)
        String state = "{\"tocSections\":[{\"remoteid\":\"flipboard/topic%2Ftravel\",\"title\":\"Travel\",\"service\":\"flipboard\"}]}";
        HttpURLConnection put = (HttpURLConnection) new URL(server.baseUrl() + "/v1/social/putState/1001?type=user").openConnection();
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write(("data=" + URLEncoder.encode(state, "UTF-8")).getBytes("UTF-8"));
        }
        assertEquals(200, put.getResponseCode());

        LoginActivity login = open("ada@example.com", "flipflop1");
        assertTrue(login.loginButton.isEnabled());
        login.loginButton.performClick();
        waitFor(login::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        User user = FlipboardManager.instance.currentUser;
        assertEquals("1001", user.uid);
        assertEquals("ada", user.getAccountByService("flipboard").getSubtitle());
        assertSame(user.coverSection, user.sections.get(0));
        assertEquals("Travel", user.sections.get(1).getTitle());
        assertEquals(LaunchActivity.createLaunchIntent(app, "login").getComponent(), shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void signInIsDisabledWhileAFieldIsEmpty() {
        assertFalse(open("ada", "").loginButton.isEnabled());
        assertFalse(open("", "flipflop1").loginButton.isEnabled());
    }

    @Test
    public void wrongPasswordShowsTheFailureAndStaysSignedOut() throws Exception {
        LoginActivity login = open("ada", "flipflop2");
        login.loginButton.performClick();
        waitFor(() -> dialogText(R.id.title) != null);

        assertEquals(app.getString(R.string.login_failed_title), dialogText(R.id.title));
        assertEquals(app.getString(R.string.login_failed_bad_password), dialogText(R.id.message));
        assertFalse(login.isFinishing());
        assertEquals("0", FlipboardManager.instance.currentUser.uid);

        // its Help button opens the account help page that the config names
        ShadowDialog.getLatestDialog().findViewById(R.id.neutral).performClick();
        Intent help = shadowOf(login).getNextStartedActivity();
        assertEquals(server.baseUrl() + "/help#account", help.getStringExtra("detail_open_url"));
    }
}
