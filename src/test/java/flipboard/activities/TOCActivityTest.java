/*
 * Tests TOCActivity with the preselected sections added on first launch. start resets first launch
 * and builds the TOC; titles reads the user's section order without cover stories. touch sends a
 * motion event at a view's centre, in tocView's coordinates. The tests drive drags and delete
 * badges through touch and long clicks, idling the main looper between steps so posted and delayed
 * UI work runs. They check tile clicks, reordering, removal, refresh online and offline, signing
 * out of a service, and the tablet search box.
 */
package flipboard.activities;

import static flipboard.testing.Reading.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.toc.TOCSearchBoxContainer;
import flipboard.gui.toc.TileContainer;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.Section$Message;
import flipboard.service.User;
import flipboard.testing.Reading;
import flipboard.testing.SignIn;
import flipboard.testing.StandInTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;

/** Home TOC job: the user's sections as tiles that open them, move, go away; the more tile and the search box. */
public class TOCActivityTest extends StandInTest {

    /** The TOC after first launch: an empty TOC gets the preselected sections of firstLaunchSections.json. */
    TOCActivity start() {
        // Clearing first launch makes the TOC treat this launch as the first, so it adds the
        // preselected sections.
        FlipboardManager.instance.clearFirstLaunch();
        return Robolectric.buildActivity(TOCActivity.class).setup().get();
    }

    /** The titles of the user's sections after the cover stories section, which is always first. */
    static List<String> titles() {
        // Keeps the user's section order; cover stories is skipped so lists start at the first
        // real section.
        List<String> titles = new ArrayList<String>();
        for (Section section : FlipboardManager.instance.currentUser.sections) {
            if (!section.isCoverStories()) {
                titles.add(section.getTitle());
            }
        }
        return titles;
    }

    /** A touch of the TOC at the centre of the view. */
    static void touch(TOCActivity toc, int action, View view) {
        // Starts at the view's centre and adds each ancestor's left and top up to tocView; a
        // 100-wide tile at left 20 inside a page at left 300 gives x = 50 + 20 + 300 = 370.
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        for (View v = view; v != toc.tocView; v = (View) v.getParent()) {
            x += v.getLeft();
            y += v.getTop();
        }
        toc.tocView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        // Idles 500 ms so delayed drag handling posted by the event runs before the next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void tileOpensItsSectionAndMoreTileOpensTheGuide() {
        TOCActivity toc = start();
        ViewGroup grid = (ViewGroup) toc.findViewById(R.id.toc_grid);
        // The preselected sections in launch order.
        assertEquals("[News, Business, Technology]", titles().toString());

        grid.getChildAt(0).performClick();
        Intent section = shadowOf(toc).getNextStartedActivity();
        assertEquals(SectionTabletActivity.class.getName(), section.getComponent().getClassName());
        assertEquals("flipboard/topic%2Fnews", section.getStringExtra("sid"));

        // the cover page holds two tiles; the last page Technology and the more tile
        ViewGroup last = (ViewGroup) toc.findViewById(R.id.tiles);
        ((ViewGroup) last.getChildAt(1)).getChildAt(0).performClick();
        Intent guide = shadowOf(toc).getNextStartedActivity();
        assertEquals(ContentDrawerPhoneActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue(guide.getBooleanExtra("open_in_favorites", false));
    }

    @Test
    public void dragMovesATileAndItsBadgeRemovesIt() {
        TOCActivity toc = start();
        ViewGroup grid = (ViewGroup) toc.findViewById(R.id.toc_grid);
        View news = grid.getChildAt(0);
        // A down touch followed by a long click starts the drag; the move and up over the second
        // tile drop News there.
        touch(toc, MotionEvent.ACTION_DOWN, news);
        news.performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        touch(toc, MotionEvent.ACTION_MOVE, grid.getChildAt(1));
        touch(toc, MotionEvent.ACTION_UP, grid.getChildAt(1));
        assertEquals("[Business, News, Technology]", titles().toString());
        // Index 2 counts cover stories at 0, so News, now second among real sections, has position
        // 2.
        assertEquals(2, FlipboardManager.instance.currentUser.sections.get(2).position);

        TileContainer business = (TileContainer) grid.getChildAt(0);
        assertEquals("Business", business.getSection().getTitle());
        business.getDeleteImage().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[News, Technology]", titles().toString());
        // The removed tile is detached from the grid.
        assertEquals(null, business.getParent());
    }

    @Test
    public void userWhoRemovedEverySectionGetsNoDefaultsBack() {
        TOCActivity toc = start();
        ViewGroup grid = (ViewGroup) toc.findViewById(R.id.toc_grid);
        // Down, long click and up in the same place enter edit mode, showing the delete badges
        // without moving a tile.
        touch(toc, MotionEvent.ACTION_DOWN, grid.getChildAt(0));
        grid.getChildAt(0).performLongClick();
        touch(toc, MotionEvent.ACTION_UP, grid.getChildAt(0));
        // Badges are clicked until the first grid child is no longer a tile; each removal is idled
        // so the grid updates first.
        while (grid.getChildAt(0) instanceof TileContainer) {
            ((TileContainer) grid.getChildAt(0)).getDeleteImage().performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(titles().isEmpty());
        toc.finish();
        // A plain relaunch without clearFirstLaunch must not bring the preselected sections back.
        Robolectric.buildActivity(TOCActivity.class).setup();
        assertTrue(titles().isEmpty());
    }

    @Test
    public void refreshButtonFetchesTheSectionsOrSaysTheNetworkFailed() throws Exception {
        TOCActivity toc = start();
        // Index 1 is the first section after cover stories, News.
        Section news = FlipboardManager.instance.currentUser.sections.get(1);
        AtomicInteger updates = new AtomicInteger();
        // Counts finished updates so the test can tell whether a refresh ran.
        news.addObserver((s, message, arg) -> {
            if (message == Section$Message.END_UPDATE) {
                updates.incrementAndGet();
            }
        });
        // the cover page's button: the stand-in answers a new update request for the sections
        toc.findViewById(R.id.toc_refresh_button).performClick();
        // One refresh gives one END_UPDATE, and News then holds items.
        waitFor(() -> updates.get() == 1 && news.hasItems());

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        shadowOf(Looper.getMainLooper()).idle();
        // the last page's button, offline
        toc.tocView.getPages().get(1).findViewById(R.id.toc_refresh_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals(toc.getString(R.string.network_error), toast.getText().toString());
        // Offline the refresh button shows network_error and starts no update, so the count stays
        // at 1.
        assertEquals(1, updates.get());
    }

    @Test
    public void removingAServiceTileSignsOutOfItWithSignOut() throws Exception {
        // ada's Twitter linked on the stand-in before she signs in here
        java.net.URL link = new java.net.URL(server.baseUrl() + "/v1/users/xauthLogin/1001?loginService=twitter&username=adapark&password=tweets4u");
        assertEquals(200, ((java.net.HttpURLConnection) link.openConnection()).getResponseCode());
        User ada = SignIn.as("ada", "flipflop1");
        ada.addSection(new Section("twitter", "Twitter", "twitter", null, false), "test");
        TOCActivity toc = start();
        ViewGroup grid = (ViewGroup) toc.findViewById(R.id.toc_grid);
        TileContainer twitter = null;
        // Finds the tile whose section id is "twitter"; non-tile children are passed over.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i) instanceof TileContainer && "twitter".equals(((TileContainer) grid.getChildAt(i)).getSection().getSectionId())) {
                twitter = (TileContainer) grid.getChildAt(i);
            }
        }
        touch(toc, MotionEvent.ACTION_DOWN, twitter);
        twitter.performLongClick();
        touch(toc, MotionEvent.ACTION_UP, twitter);

        twitter.getDeleteImage().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick(); // Sign Out
        // Confirming in the dialog removes the Twitter account from ada.
        assertNull(ada.getAccountByService("twitter"));
    }

    @Test
    public void searchBoxOpensSearchOnTablets() {
        SharedPreferences settings = FlipboardManager.instance.settings;
        // The mode is saved and applied before the TOC is built, so the TOC is laid out in it.
        settings.edit().putInt("application_mode", 1).commit();
        app.applyApplicationMode(settings);
        TOCActivity toc = start();
        toc.getWindow().getDecorView().dispatchWindowFocusChanged(true);
        // the search box of the page shown, the cover page
        View shown = toc.tocView.getCurrentView();
        // The search box is looked for only on the page shown, the cover page.
        View searchBox = Reading.findView(shown, v -> v instanceof TOCSearchBoxContainer);
        assertEquals(View.VISIBLE, searchBox.getVisibility());

        searchBox.performClick();
        // Idles a full second so the delayed start of the search screen runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent search = shadowOf(toc).getNextStartedActivity();
        assertEquals(SearchTabletActivity.class.getName(), search.getComponent().getClassName());
        // The search screen is started with search_requested set.
        assertTrue(search.getBooleanExtra("search_requested", false));
    }
}
