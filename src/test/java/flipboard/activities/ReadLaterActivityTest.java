/*
 * Drives the read-later list screen against the local server reached through server.baseUrl(). One
 * test links the "readitlater" account with an xauth login request, opens the list and walks
 * through the sign-out screen and its confirm dialog. It then hands that screen's result back, so
 * both the list row and the server's account list show the account gone. The other test opens the
 * list with finishOnSuccessfulLogin set and checks that a successful login result finishes the
 * list as well. Both need SignIn.as to have made a current user first, and both use waitFor to
 * poll for what background requests fill in.
 */
package flipboard.activities;

import flipboard.testing.SignIn;
import static flipboard.testing.Reading.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.objs.UserInfo;
import flipboard.service.Flap$AccountRequestObserver;
import flipboard.service.Flap$ServiceLoginXauthRequest;
import flipboard.service.FlipboardManager;
import flipboard.service.User;
import flipboard.testing.StandInTest;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Read later job: the read-later services are listed with the account signed in; sign in to one, sign out of it. */
public class ReadLaterActivityTest extends StandInTest {

    /** fetches the user's accounts from the stand-in again */
    static void refresh(User user) throws InterruptedException {
        // fetchUserInfo reports completion only through its callback, so this flag is what waitFor
        // polls until the refetch has run.
        AtomicBoolean done = new AtomicBoolean();
        user.fetchUserInfo(() -> done.set(true));
        waitFor(done::get);
    }

    /** the Pocket row's username, or null while it is hidden */
    static String pocketRow(ReadLaterActivity activity) {
        ListView list = activity.findViewById(R.id.list_view);
        // The adapter is asked for row 0 directly, so no layout pass is needed; the title assert
        // below pins row 0 to the "Pocket" entry, so a reordering fails here instead of reading
        // another service's username.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Pocket", ((TextView) row.findViewById(R.id.profile_service_title)).getText().toString());
        TextView username = row.findViewById(R.id.profile_service_username);
        // A hidden username field means the service is not linked, so callers compare with null
        // rather than with an empty string.
        return username.getVisibility() == View.VISIBLE ? username.getText().toString() : null;
    }

    @Test
    public void signOutOfPocket() throws Exception {
        User user = SignIn.as("ada", "flipflop1");
        // Pocket linked to the account (as its sign-in screen does), then the user's accounts read
        AtomicBoolean linked = new AtomicBoolean();
        // The request is built from the manager, the signed-in user and the "readitlater" config
        // service; onError is empty, so a failed link shows only as waitFor never seeing the flag
        // set.
        new Flap$ServiceLoginXauthRequest(FlipboardManager.instance, user, FlipboardManager.instance.getConfigService("readitlater"))
                .login("adareads", "pocketpw", new Flap$AccountRequestObserver() {
                    public void onResult(UserInfo info) {
                        linked.set(true);
                    }

                    public void onError(int code, String message) {
                    }
                });
        waitFor(linked::get);
        // The account list is pulled again after linking, so the screen built next can show the
        // linked username.
        refresh(user);

        ReadLaterActivity activity = Robolectric.buildActivity(ReadLaterActivity.class).setup().get();
        assertEquals("adareads", pocketRow(activity));
        ListView list = activity.findViewById(R.id.list_view);
        shadowOf(list).performItemClick(0);
        // A linked row starts the sign-out screen for a result with request code 2, whereas the
        // unlinked row in the other test uses 1.
        ShadowActivity.IntentForResult signOut = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2, signOut.requestCode);

        // The sign-out screen is built from the captured intent, so it gets the same extras the
        // list screen put in.
        ReadLaterSignOutActivity signOutScreen = Robolectric.buildActivity(ReadLaterSignOutActivity.class, signOut.intent).setup().get();
        signOutScreen.signOut(null);
        // The confirm dialog is posted to the main looper, so the looper must be idled before the
        // latest dialog can be found.
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.confirm).performClick();
        assertTrue(signOutScreen.isFinishing());
        // The local account is already gone once confirm is clicked, before any server round trip
        // is checked.
        assertNull(user.getAccountByService("readitlater"));

        // Robolectric does not pass results between activities by itself, so the sign-out screen's
        // result code is handed back by hand and the list row can then read as hidden.
        shadowOf(activity).receiveResult(signOut.intent, shadowOf(signOutScreen).getResultCode(), null);
        assertNull(pocketRow(activity));
        // The server side drops the account on another thread, so each poll refetches the user's
        // info; InterruptedException is wrapped because the lambda cannot throw it.
        waitFor(() -> {
            try {
                refresh(user);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            return user.getAccountByService("readitlater") == null;
        });
    }

    @Test
    public void signingInFinishesWhenAsked() throws Exception {
        SignIn.as("ada", "flipflop1");
        Intent intent = new Intent(app, ReadLaterActivity.class).putExtra("finishOnSuccessfulLogin", true);
        ReadLaterActivity activity = Robolectric.buildActivity(ReadLaterActivity.class, intent).setup().get();
        assertNull(pocketRow(activity));

        shadowOf((ListView) activity.findViewById(R.id.list_view)).performItemClick(0);
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ServiceLoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals("readitlater", login.intent.getStringExtra("service"));
        assertEquals(1, login.requestCode);
        assertFalse(activity.isFinishing());

        // Plays the login screen returning RESULT_OK; with finishOnSuccessfulLogin set, the list
        // screen finishes and passes RESULT_OK on to its own caller.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
