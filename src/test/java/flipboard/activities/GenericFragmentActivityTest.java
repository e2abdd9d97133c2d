/*
 * Opens GenericFragmentActivity with fragment_type extras under Robolectric and checks the lists
 * it fills from the test server. The cases are a magazine's conversation threads and a thread's
 * replies, a user's followers leading to a profile, and accepting a contributor invite through
 * SectionTabletActivity. Fixtures are created on the server over HTTP with ShareActivityTest.read
 * before the screen opens. Each check waits for the adapter to fill, because the lists fill after
 * setup returns.
 */
package flipboard.activities;

import static flipboard.testing.Reading.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import flipboard.app.R;
import flipboard.gui.FLTextIntf;
import flipboard.service.Flap$FollowListType;
import flipboard.testing.SignIn;
import flipboard.testing.StandInTest;

import java.net.URL;
import java.net.URLEncoder;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Contributors and conversations job: a magazine's threads and a thread's replies, lists of users, in GenericFragmentActivity. */
public class GenericFragmentActivityTest extends StandInTest {
    /**
     * A section id whose slash is already percent-encoded; it is URL-encoded again in query
     * strings, so the server gets the %2F form back after decoding.
     */
    static final String MAGAZINE = "flipboard/magazine%2Fweekend-reads";

    /** another account's comment on the oid, made on the stand-in; its id */
    private String commentAs(int uid, String oid, String text) throws Exception {
        // Both oid and text are URL-encoded because the oid itself holds '%' and '/'. The id field
        // of the reply JSON is returned, so a thread's id can serve as the oid of a reply to it.
        String answer = ShareActivityTest.read(server.baseUrl() + "/v1/social/reply/" + uid + "?oid=" + URLEncoder.encode(oid, "UTF-8")
                + "&text=" + URLEncoder.encode(text, "UTF-8"));
        return new org.json.JSONObject(answer).getString("id");
    }

    static ListView list(GenericFragmentActivity activity) {
        // Searches under android.R.id.content, the activity's content root, for a view
        // Reading.findView matches as a ListView.
        return (ListView) find(activity.findViewById(android.R.id.content), ListView.class);
    }

    static View find(View view, Class<?> type) {
        // type::isInstance also matches subclasses of the given type.
        return flipboard.testing.Reading.findView(view, type::isInstance);
    }

    @Test
    public void magazineThreadOpensWithItsReplies() throws Exception {
        // uid 1002 opens a thread on the magazine and uid 1003 replies to that thread's id, which
        // gives one thread with one reply.
        String thread = commentAs(1002, MAGAZINE, "Which piece should lead next week?");
        commentAs(1003, thread, "The ferry one, surely.");
        SignIn.as("ada", "flipflop1");
        GenericFragmentActivity threads = Robolectric.buildActivity(GenericFragmentActivity.class,
                new Intent(app, GenericFragmentActivity.class).putExtra("fragment_type", 6).putExtra("feedItemId", MAGAZINE)).setup().get();
        // Waits for exactly one row whose item is non-null before reading it.
        waitFor(() -> list(threads).getAdapter().getCount() == 1 && list(threads).getAdapter().getItem(0) != null);

        ListView rows = list(threads);
        // getView with a null convertView builds a fresh row outside the list, which is enough to
        // read its texts.
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("ben", ((FLTextIntf) row.findViewById(R.id.username)).getText().toString());
        assertEquals("Which piece should lead next week?", ((FLTextIntf) row.findViewById(R.id.item_commentary_text)).getText().toString());
        row.performClick();
        // Idling the main looper lets the work the click queued run before the detail fragment is
        // looked up by its tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View detail = threads.fragmentManager.findFragmentByTag("magazine_conversation_thread_detail").getView();
        ListView replies = (ListView) find(detail, ListView.class);
        waitFor(() -> replies.getAdapter().getCount() > 0 && replies.getAdapter().getItem(0) != null);
        // The item is cast to the commentary type so its text is checked apart from how the row
        // renders it.
        flipboard.objs.CommentaryResult$Item$Commentary reply = (flipboard.objs.CommentaryResult$Item$Commentary) replies.getAdapter().getItem(0);
        assertEquals("The ferry one, surely.", reply.text);
        View replyRow = replies.getAdapter().getView(0, null, replies);
        assertEquals("Cleo Marsh", ((FLTextIntf) replyRow.findViewById(R.id.comment_username)).getText().toString());
    }

    @Test
    public void followersListOpensAProfile() throws Exception {
        SignIn.as("ada", "flipflop1");
        GenericFragmentActivity followers = Robolectric.buildActivity(GenericFragmentActivity.class,
                new Intent(app, GenericFragmentActivity.class).putExtra("fragment_type", 4).putExtra("uid", "1001")
                        .putExtra("listType", Flap$FollowListType.FOLLOWERS.name())).setup().get();
        // Two followers are expected for uid 1001 on the test server.
        waitFor(() -> list(followers).getAdapter().getCount() == 2);

        ListView rows = list(followers);
        // A TreeSet sorts the names, so the assertion does not depend on row order.
        java.util.Set<String> names = new java.util.TreeSet<String>();
        for (int i = 0; i < 2; i++) {
            names.add(((FLTextIntf) rows.getAdapter().getView(i, null, rows).findViewById(R.id.username)).getText().toString());
        }
        assertEquals("[Ben Okafor, Cleo Marsh]", names.toString());
        // A null view at position 0 drives the list's item-click listener directly.
        rows.performItemClick(null, 0, 0);
        Intent profile = shadowOf(app).getNextStartedActivity();
        assertEquals(SectionTabletActivity.class.getName(), profile.getComponent().getClassName());
        // Only the prefix is checked, because either follower may be row 0 and both ids begin with
        // 100.
        assertTrue(profile.getStringExtra("sid").startsWith("flipboard/user%2F100"));
    }

    @Test
    public void inviteToContributeIsAccepted() throws Exception {
        // ada's invite link for her magazine, and its token
        String link = ShareActivityTest.read(server.baseUrl() + "/v1/social/shortenSection/1001?createAction=inviteToContribute&sectionid="
                + URLEncoder.encode(MAGAZINE, "UTF-8"));
        // The token comes from meta.inviteToken in the shorten reply and is fed into the invite
        // JSON below.
        String token = new org.json.JSONObject(link).getJSONObject("meta").getString("inviteToken");
        SignIn.as("cleo", "shutter99");
        flipboard.service.Section magazine = new flipboard.service.Section(MAGAZINE, "Weekend Reads", "flipboard", null, false);
        flipboard.service.FlipboardManager.instance.currentUser.addDetachedSection(magazine);
        SectionTabletActivity screen = Robolectric.buildActivity(SectionTabletActivity.class, magazine.getLaunchIntent(app, null)).setup().get();
        // Waits for magazineTarget to be set before the invite is sent.
        waitFor(() -> magazine.tocSection.magazineTarget != null);

        // the invite as the section's update hands it on
        flipboard.objs.Invite invite = new flipboard.json.JSONParser("{\"title\":\"Weekend Reads\",\"inviteToken\":\"" + token
                + "\",\"authorDisplayName\":\"Ada Park\"}").parseInvite();
        // Sending ACCEPT_INVITE to the section's observers drives the accept path, which ends in
        // the accept_invite dialog fragment.
        magazine.notifyObservers(flipboard.service.Section$Message.ACCEPT_INVITE, invite);
        waitFor(() -> screen.fragmentManager.findFragmentByTag("accept_invite") != null);

        assertEquals(app.getString(R.string.accepted_invite_dialog_message, "Weekend Reads"),
                ((flipboard.gui.dialog.FLAlertDialogFragment) screen.fragmentManager.findFragmentByTag("accept_invite")).message);
        // uid 1003 is the account signed in here; its contributor magazines on the server must now
        // list the magazine.
        assertTrue(ShareActivityTest.read(server.baseUrl() + "/v1/curator/contributorMagazines/1003?contributorid=1003").contains("weekend-reads"));
    }
}
