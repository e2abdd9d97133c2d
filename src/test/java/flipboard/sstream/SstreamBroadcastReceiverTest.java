/*
 * Sends the receiver an explicit broadcast with a uid, a tuuid and a category list, then idles the
 * main looper so the broadcast is handled. When signed out, the app adopts the stream's uid and
 * turns the categories it knows into sections after cover stories. When fewer than three
 * categories are known, it adds first-run defaults. When signed in, it keeps its own user and
 * broadcasts a user change that carries its uid.
 */
package flipboard.sstream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.testing.SignIn;
import flipboard.testing.StandInTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Samsung's news stream tells the app who its user is and which categories they follow. */
public class SstreamBroadcastReceiverTest extends StandInTest {

    private void receive(String uid, String... categories) {
        // The explicit class name sends the broadcast only to this receiver, and sync_categories
        // asks it to apply the list.
        Intent intent = new Intent().setClassName(app, SstreamBroadcastReceiver.class.getName())
                .putExtra("uid", uid).putExtra("tuuid", "tu-42").putExtra("sync_categories", true)
                .putStringArrayListExtra("news_stream_categories", new ArrayList<String>(Arrays.asList(categories)));
        app.sendBroadcast(intent);
        // Idling runs the delivered broadcast before the assertions read any state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** the titles of the user's sections after the cover stories section, which is always first */
    private static List<String> titles(User user) {
        List<String> titles = new ArrayList<String>();
        for (Section section : user.sections) {
            if (!section.isCoverStories()) {
                titles.add(section.getTitle());
            }
        }
        return titles;
    }

    @Test
    public void signedOutAppTakesTheStreamsUserAndCategories() {
        receive("1002", "News", "Sports", "Travel", "Knitting");

        User user = FlipboardManager.instance.currentUser;
        assertEquals("1002", user.uid);
        assertEquals("tu-42", app.getSharedPreferences("uid-prefs", 0).getString("tuuid", null));
        // Knitting is left out, so three of the four names become sections, in the order they were
        // given.
        assertEquals(Arrays.asList("News", "Sports", "Travel"), titles(user));
    }

    @Test
    public void fewerThanThreeCategoriesAddTheFirstRunDefaults() {
        receive("1002", "Sports");

        // A single category is fewer than three, so the defaults News, Business and Technology
        // come after it.
        assertEquals(Arrays.asList("Sports", "News", "Business", "Technology"), titles(FlipboardManager.instance.currentUser));
    }

    @Test
    public void anotherUserOfTheStreamIsToldTheAppsUser() throws Exception {
        SignIn.as("ada", "flipflop1");
        // Earlier broadcasts are cleared, so only those sent in reply to this one are checked.
        shadowOf(app).clearBroadcastIntents();

        receive("1002");

        assertEquals("1001", FlipboardManager.instance.currentUser.uid);
        boolean told = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            // The results are combined with |=, so a match anywhere among the sent broadcasts
            // passes.
            told |= "flipboard.app.broadcast.SYNC_USER_CHANGE".equals(sent.getAction()) && "1001".equals(sent.getStringExtra("uid"));
        }
        assertTrue(told);
    }
}
