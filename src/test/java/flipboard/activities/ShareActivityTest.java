/*
 * Tests sharing into and out of the app. A text/plain ACTION_SEND carrying a link opens the share
 * screen, whose magazine tiles are found by walking the view tree for MagazineThumbView tags.
 * Choosing a tile enables the share button, and posting sends the link with a caption, which the
 * test then polls for in the magazine's feed on the local server. A second test resolves an
 * anonymous share to the same screen and checks that it shows an account prompt instead of the
 * share fragment. A third shares a parsed feed item to a registered app and checks the subject and
 * text that app receives.
 */
package flipboard.activities;

import static flipboard.testing.Reading.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import flipboard.app.R;
import flipboard.gui.MagazineThumbView;
import flipboard.objs.Magazine;
import flipboard.testing.SignIn;
import flipboard.testing.StandInTest;

import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Share job: an item's link shared into the app (ACTION_SEND) and flipped into a magazine; sharing out to other apps. */
public class ShareActivityTest extends StandInTest {

    /** the magazine tile of the given title under the view, or null */
    static MagazineThumbView tile(View view, String title) {
        // Matches on the tag's magazineKey, not on shown text; it returns null while the tiles are
        // not yet built, which the first test polls on.
        return (MagazineThumbView) flipboard.testing.Reading.findView(view, v -> v instanceof MagazineThumbView
                && v.getTag() instanceof Magazine && title.equals(((Magazine) v.getTag()).magazineKey));
    }

    @Test
    public void sharedLinkIsFlippedIntoTheChosenMagazine() throws Exception {
        SignIn.as("ada", "flipflop1");
        String link = server.baseUrl() + "/articles/design-1.html";
        Intent send = new Intent(Intent.ACTION_SEND).setClass(app, ShareActivity.class).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Worth a look " + link);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, send).setup().get();
        View root = share.getWindow().getDecorView();
        // The magazines load in the background, so the tile is polled for before it is used.
        waitFor(() -> tile(root, "Weekend Reads") != null);

        ShareFragment fragment = (ShareFragment) share.fragment;
        // The share button stays disabled until a magazine has been chosen.
        assertFalse(fragment.shareButton.isEnabled());
        share.selectMagazine(tile(root, "Weekend Reads"));
        assertTrue(fragment.shareButton.isEnabled());
        fragment.commentText.setText("Lovely benches.");
        fragment.shareButton.performClick();
        assertTrue(share.isFinishing());

        // the stand-in's magazine feed holds the flip with its caption
        String feed = server.baseUrl() + "/v1/users/updateFeed/1001?sections=" + java.net.URLEncoder.encode("flipboard/magazine%2Fweekend-reads", "UTF-8");
        // The flip reaches the server on a background request, so the feed is refetched until the
        // caption appears.
        waitFor(() -> read(feed).contains("Lovely benches."));
        assertTrue(read(feed).contains("Lovely benches."));
    }

    @Test
    public void anonymousShareFromAnotherAppAsksForAnAccount() {
        // another app's intent: its action string arrives unparcelled, not the interned constant; the package manager picks the screen
        Intent send = new Intent(new String(Intent.ACTION_SEND)).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, server.baseUrl() + "/articles/design-1.html");
        // Resolving through the package manager checks that the declared filter routes text/plain
        // sends to ShareActivity before the test builds it.
        android.content.pm.ResolveInfo target = app.getPackageManager().resolveActivity(send, 0);
        assertEquals(ShareActivity.class.getName(), target.activityInfo.name);
        send.setClassName(app, target.activityInfo.name);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, send).setup().get();

        assertNotNull(share.fragmentManager.findFragmentByTag("light_box"));
        // With no account, the light_box dialog is shown and the share fragment is never created.
        assertEquals(null, share.fragment);
    }

    @Test
    public void shareToAnotherAppSendsTitleAndLink() throws Exception {
        Intent target = new Intent(Intent.ACTION_SEND).setType("text/plain");
        // One target app is registered for text/plain sends, so the chooser list holds exactly one
        // entry.
        android.content.pm.ResolveInfo notes = new android.content.pm.ResolveInfo();
        notes.nonLocalizedLabel = "Notes";
        notes.activityInfo = new android.content.pm.ActivityInfo();
        notes.activityInfo.packageName = "org.example.notes";
        notes.activityInfo.name = "org.example.notes.NoteActivity";
        notes.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        notes.activityInfo.applicationInfo.packageName = "org.example.notes";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(target, notes);
        flipboard.objs.FeedItem item = new flipboard.json.JSONParser("{\"id\":\"design-1\",\"type\":\"post\",\"service\":\"flipboard\","
                + "\"title\":\"Benches for everyone\",\"sourceURL\":\"http://example.com/benches\"}").parseFeedItem();
        // AboutActivity serves only as the host activity for the share fragment and dialog.
        AboutActivity host = Robolectric.buildActivity(AboutActivity.class).setup().get();

        flipboard.util.SocialHelper.shareItem(item, null, host);
        // Idling commits the fragment tagged "share", whose arguments carry the item id under
        // flipboard.extra.reference.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("design-1", host.fragmentManager.findFragmentByTag("share").getArguments().getString("flipboard.extra.reference"));
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.ListView apps = (android.widget.ListView) dialog.findViewById(R.id.single_select_listView);
        assertEquals(1, apps.getAdapter().getCount());
        apps.performItemClick(apps.getAdapter().getView(0, null, apps), 0, 0);

        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("org.example.notes.NoteActivity", sent.getComponent().getClassName());
        // The subject is the post type label, a colon and the title; the text is the title, a
        // blank line, then sourceURL.
        assertEquals(app.getString(R.string.item_type_post) + ": Benches for everyone", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Benches for everyone\n\nhttp://example.com/benches", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    public static String read(String url) {
        // Any IOException becomes an AssertionError, so callers, waitFor lambdas among them, need
        // not handle a checked exception.
        try {
            return new String(new URL(url).openStream().readAllBytes(), "UTF-8");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
