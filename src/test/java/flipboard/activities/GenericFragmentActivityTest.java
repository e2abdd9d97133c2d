package flipboard.activities;

import static flipboard.testing.SignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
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
    static final String MAGAZINE = "flipboard/magazine%2Fweekend-reads";

    /** another account's comment on the oid, made on the stand-in; its id */
    private String commentAs(int uid, String oid, String text) throws Exception {
        String answer = ShareActivityTest.read(server.baseUrl() + "/v1/social/reply/" + uid + "?oid=" + URLEncoder.encode(oid, "UTF-8")
                + "&text=" + URLEncoder.encode(text, "UTF-8"));
        return new org.json.JSONObject(answer).getString("id");
    }

    static ListView list(GenericFragmentActivity activity) {
        return (ListView) find(activity.findViewById(android.R.id.content), ListView.class);
    }

    static View find(View view, Class<?> type) {
        if (type.isInstance(view) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void magazineThreadOpensWithItsReplies() throws Exception {
        String thread = commentAs(1002, MAGAZINE, "Which piece should lead next week?");
        commentAs(1003, thread, "The ferry one, surely.");
        SignIn.as("ada", "flipflop1");
        GenericFragmentActivity threads = Robolectric.buildActivity(GenericFragmentActivity.class,
                new Intent(app, GenericFragmentActivity.class).putExtra("fragment_type", 6).putExtra("feedItemId", MAGAZINE)).setup().get();
        waitFor(() -> list(threads).getAdapter().getCount() == 1 && list(threads).getAdapter().getItem(0) != null);

        ListView rows = list(threads);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("ben", ((FLTextIntf) row.findViewById(R.id.username)).getText().toString());
        assertEquals("Which piece should lead next week?", ((FLTextIntf) row.findViewById(R.id.item_commentary_text)).getText().toString());
        row.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(threads.b.findFragmentByTag("magazine_conversation_thread_detail") != null);
        waitFor(() -> list(threads) != rows && list(threads).getAdapter().getCount() > 0 && list(threads).getAdapter().getItem(0) != null);
        View reply = list(threads).getAdapter().getView(0, null, list(threads));
        assertTrue(find(reply, android.widget.TextView.class) != null);
        assertTrue(((flipboard.objs.CommentaryResult$Item$Commentary) list(threads).getAdapter().getItem(0)).subject.equals("The ferry one, surely."));
    }

    @Test
    public void followersListOpensAProfile() throws Exception {
        SignIn.as("ada", "flipflop1");
        GenericFragmentActivity followers = Robolectric.buildActivity(GenericFragmentActivity.class,
                new Intent(app, GenericFragmentActivity.class).putExtra("fragment_type", 4).putExtra("uid", "1001")
                        .putExtra("listType", Flap$FollowListType.FOLLOWERS.name())).setup().get();
        waitFor(() -> list(followers).getAdapter().getCount() == 2);

        ListView rows = list(followers);
        java.util.Set<String> names = new java.util.TreeSet<String>();
        for (int i = 0; i < 2; i++) {
            names.add(((FLTextIntf) rows.getAdapter().getView(i, null, rows).findViewById(R.id.username)).getText().toString());
        }
        assertEquals("[Ben Okafor, Cleo Marsh]", names.toString());
        rows.performItemClick(null, 0, 0);
        Intent profile = shadowOf(app).getNextStartedActivity();
        assertEquals(SectionTabletActivity.class.getName(), profile.getComponent().getClassName());
        assertTrue(profile.getStringExtra("sid").startsWith("flipboard/user%2F100"));
    }
}
