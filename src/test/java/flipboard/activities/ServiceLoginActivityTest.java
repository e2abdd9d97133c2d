/*
 * Exercises the service sign-in and sign-out screens against the local HTTP server from the base
 * test class. Web sign-ins go through signInOnPage, which posts the form straight to the URL the
 * web view last loaded. It then gives the redirect to the screen's WebViewClient, so the app's own
 * URL handling completes the flow. The other tests cover cancelling from the page, the SSO and
 * device-account paths from the login screen, sign-out from a service's settings, the facebook
 * settings rows, and logging out entirely. Most outcomes arrive from background threads, so the
 * tests read them only after waitFor has polled them.
 */
package flipboard.activities;

import static flipboard.testing.Reading.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import flipboard.app.R;
import flipboard.service.FlipboardManager;
import flipboard.service.User;
import flipboard.testing.SignIn;
import flipboard.testing.StandInTest;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowDialog;

/** Service-accounts job: web sign-in to a service, Facebook SSO and Google sign-in through their stand-ins, signing out. */
public class ServiceLoginActivityTest extends StandInTest {

    /** what the web view does on the stand-in's sign-in page: posts its form; returns where the answer sends it */
    static String signInOnPage(WebView webView, String username, String password) throws Exception {
        ShadowWebView page = shadowOf(webView);
        // ShadowWebView loads nothing itself, so the last loaded URL is opened with a plain
        // connection to do what the page's form would.
        HttpURLConnection post = (HttpURLConnection) new URL(page.getLastLoadedUrl()).openConnection();
        // Redirects are not followed, so the 302 and its Location header can be checked and passed
        // to the client as the web view would see them.
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            // Both fields are URL-encoded as UTF-8 in a form body; without encoding, a password
            // holding & or = would split into extra fields.
            out.write(("username=" + URLEncoder.encode(username, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8")).getBytes("UTF-8"));
        }
        assertEquals(302, post.getResponseCode());
        String next = post.getHeaderField("Location");
        // true means the client took the URL itself instead of letting the web view load it; the
        // URL serves as the failure message, so a mismatch shows where the redirect pointed.
        assertTrue(next, page.getWebViewClient().shouldOverrideUrlLoading(webView, next));
        return next;
    }

    @Test
    public void webSignInConnectsTheServiceAndOpensItsSection() throws Exception {
        SignIn.as("ada", "flipflop1");
        ServiceLoginActivity login = Robolectric.buildActivity(ServiceLoginActivity.class,
                new Intent(app, ServiceLoginActivity.class).putExtra("service", "twitter")).setup().get();
        signInOnPage((WebView) login.findViewById(R.id.login_webview), "adapark", "tweets4u");
        // The screen finishes only after a background request, so the finish is polled instead of
        // asserted at once.
        waitFor(login::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("adapark", FlipboardManager.instance.currentUser.getAccountByService("twitter").getSubtitle());
        // The section screen is started on the application context, so it is read from the app's
        // shadow, not from the login screen's.
        Intent section = shadowOf(app).getNextStartedActivity();
        assertEquals("twitter", section.getStringExtra("serviceIdentifier"));
        assertTrue(section.getBooleanExtra("update_section_if_needed", false));
    }

    @Test
    public void cancelledWebSignInConnectsNothing() throws Exception {
        SignIn.as("ada", "flipflop1");
        ServiceLoginActivity login = Robolectric.buildActivity(ServiceLoginActivity.class,
                new Intent(app, ServiceLoginActivity.class).putExtra("service", "twitter")).setup().get();
        WebView webView = (WebView) login.findViewById(R.id.login_webview);
        // the page's Cancel link
        String page = new String(new URL(shadowOf(webView).getLastLoadedUrl()).openStream().readAllBytes(), "UTF-8");
        // Takes the text from the link's start up to the next double quote, which is the end of
        // the href value.
        String cancel = page.substring(page.indexOf("flipboard://yoyo"), page.indexOf('"', page.indexOf("flipboard://yoyo")));
        // Passing the link to the client is what a tap on it would do; the asserts follow at once,
        // so the client handles it synchronously.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, cancel);

        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
        assertNull(FlipboardManager.instance.currentUser.getAccountByService("twitter"));
    }

    @Test
    public void facebookSignInGoesThroughTheSsoPage() throws Exception {
        // No SignIn.as first: this path has to create the signed-in user itself.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.facebook).performClick();
        // The same SSO intent is used below both to build the SSO screen and to hand its result
        // back to the login screen.
        Intent sso = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(SSOLoginActivity.class.getName(), sso.getComponent().getClassName());

        SSOLoginActivity page = Robolectric.buildActivity(SSOLoginActivity.class, sso).setup().get();
        signInOnPage((WebView) page.findViewById(R.id.account_webview), "dana.fb", "likes123");
        waitFor(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        User user = FlipboardManager.instance.currentUser;
        // A uid of "0" is what the log-out test below expects once signed out, so any other uid
        // shows the SSO sign-in produced a user.
        assertNotEquals("0", user.uid);
        assertNotNull(user.getAccountByService("facebook"));

        shadowOf(login).receiveResult(sso, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
        // Only the component of the started launch intent is compared, not its extras.
        assertEquals(LaunchActivity.createLaunchIntent(app, "login").getComponent(), shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void googleSignInWithTheDevicesAccount() throws Exception {
        // A com.google account is put on the device's AccountManager shadow before google_plus is
        // clicked; after that the test needs no page step, only polling.
        shadowOf(AccountManager.get(app)).addAccount(new Account("dana@gmail.example", "com.google"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.google_plus).performClick();
        // Both the new uid and the finish come from background work, so they are polled together
        // in one condition.
        waitFor(() -> !"0".equals(FlipboardManager.instance.currentUser.uid) && login.isFinishing());

        User user = FlipboardManager.instance.currentUser;
        assertNotEquals("0", user.uid);
        assertNotNull(user.getAccountByService("googleplus"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void signOutOfAServiceInItsSettings() throws Exception {
        // ada's Twitter linked on the stand-in before she signs in here
        URL link = new URL(server.baseUrl() + "/v1/users/xauthLogin/1001?loginService=twitter&username=adapark&password=tweets4u");
        // The link is made with a direct GET before signing in, so the user info SignIn.as loads
        // already lists the account.
        assertEquals(200, ((HttpURLConnection) link.openConnection()).getResponseCode());
        User user = SignIn.as("ada", "flipflop1");
        assertNotNull(user.getAccountByService("twitter"));

        ServiceSettingsActivity settings = Robolectric.buildActivity(ServiceSettingsActivity.class,
                new Intent(app, ServiceSettingsActivity.class).putExtra("account_id", "twitter").putExtra("account_name", "Twitter")).setup().get();
        settings.onSignOutClicked(null);
        // The confirm dialog is posted to the main looper and appears only after idling.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();

        assertTrue(settings.isFinishing());
        // The local account is removed as soon as confirm is clicked, before the server request
        // ends.
        assertNull(user.getAccountByService("twitter"));
        // the stand-in dropped the link too, once the app's log-out request (its own thread, started by the click) has ended:
        // the user's info no longer lists it
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getClass().getName().equals("flipboard.service.Flap$LogoutRequest")));
        java.util.concurrent.atomic.AtomicBoolean fetched = new java.util.concurrent.atomic.AtomicBoolean();
        // A fresh fetch replaces the local view with the server's, so the null below reflects the
        // server dropping the link.
        user.fetchUserInfo(() -> fetched.set(true));
        waitFor(fetched::get);
        assertTrue(fetched.get());
        assertNull(user.getAccountByService("twitter"));
    }

    @Test
    public void facebookSettingsRowReadsItsLabel() {
        ServiceSettingsActivity settings = Robolectric.buildActivity(ServiceSettingsActivity.class,
                new Intent(app, ServiceSettingsActivity.class).putExtra("account_id", "facebook").putExtra("account_name", "Facebook")).setup().get();
        android.view.ViewGroup rows = (android.view.ViewGroup) settings.findViewById(R.id.service_settings_container);
        // The facebook screen holds exactly one row, whose label is the implicit-share title
        // string.
        assertEquals(1, rows.getChildCount());
        assertEquals(app.getString(R.string.implicit_share_title),
                ((flipboard.gui.FLTextIntf) rows.getChildAt(0).findViewById(R.id.row_item_settings_label)).getText().toString());
    }

    @Test
    public void logOutReturnsToFirstRunSignedOut() throws Exception {
        SignIn.as("ada", "flipflop1");
        LogOutActivity logOut = Robolectric.buildActivity(LogOutActivity.class).setup().get();
        // Building the log-out screen shows its confirm dialog without a click; idling the looper
        // lets that dialog appear.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();

        assertTrue(logOut.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(logOut).getResultCode());
        assertEquals("0", FlipboardManager.instance.currentUser.uid);
        // The first-run screen is started on the application context, so it is read from the app's
        // shadow.
        assertEquals(FirstRunActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
