/*
 * Checks the search view against the test server's results. The guide screen, opened with a search
 * term, runs the search at once; results are found by polling the view's adapter, and a tap on one
 * must start a section screen marked with the search source. Other tests check that no section is
 * listed twice and that a section the user already has appears only as a local result. A last test
 * checks that a search link under a tablet-size configuration opens the tablet search screen with
 * the term filled in.
 */
package flipboard.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import flipboard.activities.ContentDrawerPhoneActivity;
import flipboard.activities.SearchTabletActivity;
import flipboard.app.R;
import flipboard.objs.ContentDrawerListItem;
import flipboard.objs.SearchResult;
import flipboard.service.FLSearchManager$LocalSearchableItem;
import flipboard.service.FlipboardManager;
import flipboard.service.FlipboardUrlHandler;
import flipboard.service.Section;
import flipboard.testing.Reading;
import flipboard.testing.StandInTest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** Search job: a term typed in the content guide's search finds the stand-in's sections; a tap opens one. */
public class FLSearchViewTest extends StandInTest {

    /** the position of the first server result whose title contains the text, waiting up to 10 s */
    private static int result(FLSearchView search, String text) throws InterruptedException {
        // A one-element array lets the lambda given to waitFor report the position found; it stays
        // -1 if no item ever matched.
        int[] at = {-1};
        Reading.waitFor(() -> {
            for (int i = 0; i < search.itemAdapter.getCount(); i++) {
                Object item = search.itemAdapter.getItem(i);
                // Only server results count: a SearchResult of item type 7 that has an author. Its
                // title must contain the text, and String.valueOf turns a null title into "null"
                // instead of throwing.
                if (item instanceof SearchResult && ((ContentDrawerListItem) item).getItemType() == 7
                        && ((SearchResult) item).author != null && String.valueOf(((SearchResult) item).title).contains(text)) {
                    // Stops at the first match, so a later result with the same title is never
                    // picked.
                    at[0] = i;
                    return true;
                }
            }
            return false;
        });
        return at[0];
    }

    @Test
    public void searchFromTheGuideOpensAServerResult() throws Exception {
        Intent intent = new Intent().putExtra("search_requested", true).putExtra("search_term", "Technology");
        ContentDrawerPhoneActivity guide = Robolectric.buildActivity(ContentDrawerPhoneActivity.class, intent).setup().get();
        FLSearchView search = (FLSearchView) guide.findViewById(R.id.search_view);
        assertEquals("Technology", search.searchField.getText().toString());

        int found = result(search, "Technology");
        assertTrue("no server result", found >= 0);
        // the medium results, and the full search's after them, list each section once
        Reading.waitFor(() -> search.state == FLSearchView$State.DONE);
        Set<Object> listed = new HashSet<Object>();
        for (int i = 0; i < search.itemAdapter.getCount(); i++) {
            Object item = search.itemAdapter.getItem(i);
            if (item instanceof SearchResult && ((SearchResult) item).sectionData != null) {
                // Set.add returns false for a section id already seen, which fails the assertion
                // with that id as the message.
                assertTrue(String.valueOf(((SearchResult) item).sectionData), listed.add(((SearchResult) item).sectionData));
            }
        }
        android.widget.ListView list = (android.widget.ListView) search.findViewById(R.id.content_drawer_search_list_view);
        // Clicks the list at the adapter position found; this relies on list positions matching
        // adapter positions, with no header rows before them.
        list.performItemClick(null, found, found);
        // Runs the posted click handling, so the started intent exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("flipboard/topic%2Ftechnology", opened.getStringExtra("sid"));
        assertEquals("search", opened.getStringExtra("source"));
    }

    @Test
    public void aSectionTheUserHasIsListedOnceFromTheLocalResults() throws Exception {
        String id = "flipboard/topic%2Ftechnology";
        // Adding the section before the guide is built makes the search see it among the user's
        // own sections.
        FlipboardManager.instance.currentUser.addSection(new Section(id, "Technology", "flipboard", null, false));
        Intent intent = new Intent().putExtra("search_requested", true).putExtra("search_term", "Technology");
        ContentDrawerPhoneActivity guide = Robolectric.buildActivity(ContentDrawerPhoneActivity.class, intent).setup().get();
        FLSearchView search = (FLSearchView) guide.findViewById(R.id.search_view);
        Reading.waitFor(() -> search.state == FLSearchView$State.DONE); // the server's results, "Technology" among them
        assertEquals(FLSearchView$State.DONE, search.state);

        List<Object> listed = new ArrayList<Object>();
        for (int i = 0; i < search.itemAdapter.getCount(); i++) {
            Object item = search.itemAdapter.getItem(i);
            // Matches by section id, so a server result and a local item for the same section
            // would both be counted.
            if (item instanceof SearchResult && id.equals(((SearchResult) item).sectionData)) {
                listed.add(item);
            }
        }
        assertEquals(1, listed.size());
        // The one entry left is the local item, so it is the server's copy of the same section
        // that gets dropped.
        assertTrue(listed.get(0) instanceof FLSearchManager$LocalSearchableItem);
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void searchLinkOnATabletOpensTheSearchScreenWithTheServersResults() throws Exception {
        // setClass makes the link explicit, so the handler activity receives it without intent
        // resolution.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("flipboard://showsearch?term=Technology")).setClass(app, FlipboardUrlHandler.class);
        Robolectric.buildActivity(FlipboardUrlHandler.class, link).setup();
        Intent searchIntent = shadowOf(app).getNextStartedActivity(); // the latest: after the app's launch
        assertEquals(SearchTabletActivity.class.getName(), searchIntent.getComponent().getClassName());

        SearchTabletActivity screen = Robolectric.buildActivity(SearchTabletActivity.class, searchIntent).setup().get();
        // On the tablet screen the search view has the id search_container, not search_view as in
        // the guide.
        FLSearchView search = (FLSearchView) screen.findViewById(R.id.search_container);
        assertEquals("Technology", search.searchField.getText().toString());
        assertTrue("no server result", result(search, "Technology") >= 0);
    }
}
