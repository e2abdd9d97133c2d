/*
 * Drives the compose, account-chooser and magazine screens under Robolectric against the test
 * server that StandInTest provides, then checks both the views and what the server recorded. Most
 * tests first link a Twitter account on the server and sign in, so the compose screen opens with
 * that account chosen. Link shortening, posting and magazine saves finish after the triggering
 * call returns, so each is awaited with waitFor. The server's feed and curator endpoints are then
 * read back through ShareActivityTest.read to prove the change was stored.
 */
package flipboard.activities;

import static flipboard.testing.Reading.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.testing.SignIn;
import flipboard.testing.StandInTest;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

/** Compose job: a post with its links shortened to fit Twitter's 140 characters, the account chooser, magazines made and edited. */
public class ComposeActivityTest extends StandInTest {

    /**
     * Links the Twitter account on the server before SignIn.as, so the signed-in user already
     * holds it when the compose screen picks its default account. The 200 check stops the test at
     * once if linking failed.
     */
    private ComposeActivity composeAsAdaWithTwitter(String text) throws Exception {
        URL link = new URL(server.baseUrl() + "/v1/users/xauthLogin/1001?loginService=twitter&username=adapark&password=tweets4u");
        assertEquals(200, ((HttpURLConnection) link.openConnection()).getResponseCode());
        SignIn.as("ada", "flipflop1");
        // The text arrives as EXTRA_TEXT, the same way a shared post would. setup() runs create,
        // start and resume, so every view can be looked up on return.
        return Robolectric.buildActivity(ComposeActivity.class,
                new Intent(app, ComposeActivity.class).putExtra(Intent.EXTRA_TEXT, text)).setup().get();
    }

    private String longLink() {
        // new char[120] holds only '\0' characters, which replace turns into 120 'x' characters.
        // That makes the link alone longer than 140 characters, so any post holding it is over the
        // limit.
        return server.baseUrl() + "/articles/news-1.html?from=" + new String(new char[120]).replace('\0', 'x');
    }

    @Test
    public void overlongTweetIsSentOnceItsLinkIsShortened() throws Exception {
        ComposeActivity compose = composeAsAdaWithTwitter("Ferry saved! " + longLink());
        TextView text = (TextView) compose.findViewById(R.id.compose_text);
        Button send = (Button) compose.findViewById(R.id.compose_send_button);
        assertEquals("adapark", ((flipboard.gui.FLTextIntf) compose.findViewById(R.id.compose_account_name)).getText().toString());
        // Over the limit, send stays disabled and the remaining-characters count goes below zero.
        assertFalse(send.isEnabled());
        assertTrue(Integer.parseInt(((TextView) compose.findViewById(R.id.compose_ref_chars)).getText().toString()) < 0);

        // Picks the shorten-links menu item directly through onMenuItemSelected. Shortened links
        // live under baseUrl + "/s/", and the text changes only once the server answers, hence the
        // wait.
        compose.onMenuItemSelected(0, new RoboMenuItem(R.id.menu_shorten_urls));
        waitFor(() -> text.getText().toString().contains("/s/"));
        assertTrue(text.getText().toString(), text.getText().toString().startsWith("Ferry saved! " + server.baseUrl() + "/s/"));
        assertTrue(send.isEnabled());
        // Posting closes the screen only after the send completes, so the test waits for finishing
        // rather than asserting at once.
        send.performClick();
        waitFor(compose::isFinishing);

        assertTrue(compose.isFinishing());
        // The Twitter section of the user's feed on the server must now hold the post with its
        // shortened link.
        String feed = ShareActivityTest.read(server.baseUrl() + "/v1/users/updateFeed/1001?sections=twitter");
        assertTrue(feed.contains("Ferry saved! " + server.baseUrl() + "/s/"));
    }

    @Test
    public void discardLeavesAnEditedPost() throws Exception {
        ComposeActivity compose = composeAsAdaWithTwitter("Ferry saved!");
        ((TextView) compose.findViewById(R.id.compose_text)).append(" Today.");
        compose.onBackPressed();
        // Idling the main looper lets the "data_loss" dialog fragment commit before it is looked
        // up by tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.app.AlertDialog asked = (android.app.AlertDialog) ((android.support.v4.app.DialogFragment)
                compose.fragmentManager.findFragmentByTag("data_loss")).getDialog();
        TextView discard = (TextView) asked.findViewById(R.id.confirm);
        assertEquals(compose.getString(R.string.discard_button), discard.getText().toString());
        discard.performClick();
        assertTrue(compose.isFinishing());
    }

    @Test
    public void chosenFlipboardAccountHasNoLimit() throws Exception {
        ComposeActivity compose = composeAsAdaWithTwitter("Ferry saved! " + longLink());
        // Tapping the account row starts the chooser for a result. The test builds the chooser
        // from that captured intent.
        compose.findViewById(R.id.compose_account_container).performClick();
        Intent choose = shadowOf(compose).getNextStartedActivityForResult().intent;
        ChooseAccountActivity chooser = Robolectric.buildActivity(ChooseAccountActivity.class, choose).setup().get();
        ListView accounts = (ListView) ((android.view.ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
        int flipboard = 0;
        // Walks the adapter to the first account whose label starts with "Reader". Indexing runs
        // past the end if none does.
        while (!accounts.getAdapter().getItem(flipboard).toString().startsWith("Reader")) {
            flipboard++;
        }
        accounts.performItemClick(null, flipboard, flipboard);
        assertTrue(chooser.isFinishing());
        // Hands the chooser's result intent back to compose, standing in for the system's
        // onActivityResult call.
        shadowOf(compose).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());

        assertEquals("Ada Park", ((flipboard.gui.FLTextIntf) compose.findViewById(R.id.compose_account_name)).getText().toString());
        // This account has no length limit, so the same overlong text is now sendable.
        assertTrue(((Button) compose.findViewById(R.id.compose_send_button)).isEnabled());
    }

    @Test
    public void magazineMadeFromTheShareScreenIsPicked() throws Exception {
        SignIn.as("ada", "flipflop1");
        Intent send = new Intent(Intent.ACTION_SEND).setClass(app, ShareActivity.class).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, server.baseUrl() + "/articles/design-1.html");
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, send).setup().get();
        share.showCreateMagazine(null);
        // Idling commits the create-magazine fragment so share.fragment holds it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        CreateMagazineFragment create = (CreateMagazineFragment) share.fragment;
        create.titleField.setText("");
        // An empty title keeps the submit button disabled.
        assertFalse(create.submitButton.isEnabled());
        create.titleField.setText("Island Walks");
        create.descriptionField.setText("Paths by the water");
        create.publicCheckBox.setChecked(false);
        create.submitButton.performClick();
        // The fragment tagged "create" is removed once the magazine has been made.
        waitFor(() -> share.fragmentManager.findFragmentByTag("create") == null);

        flipboard.objs.Magazine made = null;
        // Keeps the last magazine whose key equals the title. made stays null if none matches.
        for (flipboard.objs.Magazine m : flipboard.service.FlipboardManager.instance.currentUser.getMagazines()) {
            made = "Island Walks".equals(m.magazineKey) ? m : made;
        }
        // With the public box unchecked, the magazine is stored as private.
        assertEquals("private", made.magazineVisibility);
        ShareFragment picker = (ShareFragment) share.fragmentManager.findFragmentByTag("share");
        // The share picker selects the new magazine on its own, after the save.
        waitFor(() -> picker.selectedMagazine != null);
        assertEquals("Island Walks", picker.selectedMagazine.magazineKey);
    }

    @Test
    public void magazineEditedFromItsSectionIsSaved() throws Exception {
        flipboard.service.User ada = SignIn.as("ada", "flipflop1");
        flipboard.objs.Magazine magazine = ada.getMagazines().get(0);
        flipboard.service.Section section = new flipboard.service.Section(magazine);
        // The magazine's section is attached to the user as a detached section, the same way the
        // app opens a magazine's section before editing it.
        ada.addDetachedSection(section);
        AboutActivity host = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // launchEditMagazine starts ShareActivity for a result from the host. The test then builds
        // that activity from the captured intent.
        ShareActivity.launchEditMagazine(host, magazine, section);
        Intent edit = shadowOf(host).getNextStartedActivityForResult().intent;

        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, edit).setup().get();
        CreateMagazineFragment form = (CreateMagazineFragment) share.fragment;
        assertEquals("Weekend Reads", form.titleField.getText().toString());
        form.titleField.setText("Slow Weekend Reads");
        form.submitButton.performClick();
        waitFor(share::isFinishing);

        assertTrue(share.isFinishing());
        // The edited magazine comes back serialized under "edit_magazine_object". The owner's
        // magazine list on the server shows the new title too.
        assertTrue(shadowOf(share).getResultIntent().getStringExtra("edit_magazine_object").contains("Slow Weekend Reads"));
        assertTrue(ShareActivityTest.read(server.baseUrl() + "/v1/curator/magazines/1001?ownerid=1001").contains("Slow Weekend Reads"));
    }
}
