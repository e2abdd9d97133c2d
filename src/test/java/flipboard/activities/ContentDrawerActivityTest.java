/*
 * Exercises the content guide: paging through categories, opening and adding sections, and
 * removing magazines and sections either from the list or by dragging grid tiles onto the trash.
 * The helpers find, tap and page all work on the page currently shown by the activity's
 * pageFlipper, so each step acts on whatever page the last tap brought up. Pages fill after data
 * arrives, so every lookup polls through Reading.waitFor. Removals are checked three ways: in the
 * user's local state, in the views, and on the test server.
 */
package flipboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import flipboard.app.R;
import flipboard.gui.ContentDrawerView;
import flipboard.gui.grid.DragDropGrid;
import flipboard.gui.grid.GridItemHolder;
import flipboard.gui.grid.GridItemHolder$GridItemType;
import flipboard.objs.ContentDrawerListItem;
import flipboard.objs.TOCSection;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.testing.Reading;
import flipboard.testing.SignIn;
import flipboard.testing.StandInTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Content guide job: browse the guide's categories from the stand-in, open a section, add one. */
public class ContentDrawerActivityTest extends StandInTest {

    private static ContentDrawerView page(ContentDrawerActivity activity) {
        // Null until the flipper shows a page, which is why find and its error path check page !=
        // null.
        return (ContentDrawerView) activity.pageFlipper.getCurrentView();
    }

    /** the position of the item titled so on the current page, waiting for it */
    private static int find(ContentDrawerActivity activity, String title) throws InterruptedException {
        // A one-slot array, because the waiting lambda cannot assign a local variable.
        int[] at = {-1};
        try {
            // Polls until a ContentDrawerListItem with exactly this title is on the page and
            // records its index. Items of other types are skipped.
            Reading.waitFor(() -> {
                ContentDrawerView page = page(activity);
                for (int i = 0; page != null && i < page.adapter.getCount(); i++) {
                    Object item = page.adapter.getItem(i);
                    if (item instanceof ContentDrawerListItem && title.equals(((ContentDrawerListItem) item).getTitle())) {
                        at[0] = i;
                        return true;
                    }
                }
                return false;
            });
        } catch (AssertionError timedOut) {
            // When the wait times out, rethrows the error listing every title on the page, so a
            // failure shows what was there instead.
            ContentDrawerView page = page(activity);
            StringBuilder titles = new StringBuilder();
            for (int i = 0; page != null && i < page.adapter.getCount(); i++) {
                Object item = page.adapter.getItem(i);
                titles.append(item instanceof ContentDrawerListItem ? ((ContentDrawerListItem) item).getTitle() : item).append(", ");
            }
            throw new AssertionError("no " + title + " in " + titles);
        }
        return at[0];
    }

    private static void tap(ContentDrawerActivity activity, int position) {
        ListView list = page(activity).listView;
        // Clicks with a null view, then idles the looper so the work the click posts (pushing a
        // page, starting an activity) has run before the test goes on.
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void browseACategoryAndOpenASection() throws Exception {
        ContentDrawerPhoneActivity guide = Robolectric.buildActivity(ContentDrawerPhoneActivity.class).setup().get();
        tap(guide, find(guide, "Top Topics"));
        tap(guide, find(guide, "Technology"));
        Intent opened = shadowOf(app).getNextStartedActivity();
        // The opened section id keeps its slash URL-encoded as %2F, exactly as the guide item
        // gives it.
        assertEquals("flipboard/topic%2Ftechnology", opened.getStringExtra("sid"));
        assertTrue(opened.getBooleanExtra("update_section_if_needed", false));
    }

    @Test
    public void addASectionFromTheGuide() throws Exception {
        ContentDrawerPhoneActivity guide = Robolectric.buildActivity(ContentDrawerPhoneActivity.class).setup().get();
        tap(guide, find(guide, "Top Topics"));
        int business = find(guide, "Business");
        ListView list = page(guide).listView;
        // Builds a fresh row for Business through the adapter. Its R.id.spacer view is the add
        // control, shown while the section is not followed.
        View row = list.getAdapter().getView(business, null, list);
        View add = row.findViewById(R.id.spacer);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();

        // Adding reaches the user asynchronously, so the test polls findSectionById.
        Reading.waitFor(() -> FlipboardManager.instance.currentUser.findSectionById("flipboard/topic%2Fbusiness") != null);
        Section added = FlipboardManager.instance.currentUser.findSectionById("flipboard/topic%2Fbusiness");
        assertEquals("Business", added.getTitle());
        // The same row hides its add control once the section is added.
        assertEquals(View.GONE, add.getVisibility());
    }

    /** the view under root whose tag is a grid holder of the type, or null */
    private static View gridTile(View root, GridItemHolder$GridItemType type) {
        // Matches views tagged with a GridItemHolder of exactly the given item type.
        return Reading.findView(root, v -> v.getTag() instanceof GridItemHolder && ((GridItemHolder) v.getTag()).itemType == type);
    }

    @Test
    public void removeAMagazineFromTheGuideOnlyWithItsRemoveButton() throws Exception {
        User ada = SignIn.as("ada", "flipflop1");
        // Waits until the user's magazines are loaded, so the Reader drawer can list Weekend
        // Reads.
        Reading.waitFor(() -> ada.findMagazineByKey("weekend-reads") != null);
        ContentDrawerPhoneActivity guide = Robolectric.buildActivity(ContentDrawerPhoneActivity.class).setup().get();
        find(guide, "Top Topics"); // the guide loaded
        tap(guide, find(guide, "Reader"));
        Reading.waitFor(() -> gridTile(guide.getWindow().getDecorView(), GridItemHolder$GridItemType.EDIT_OR_MORE_ITEM) != null);
        // The EDIT_OR_MORE_ITEM tile opens the My Magazines list.
        gridTile(guide.getWindow().getDecorView(), GridItemHolder$GridItemType.EDIT_OR_MORE_ITEM).performClick(); // My Magazines
        Reading.waitFor(() -> page(guide) != null && page(guide).actionButton.getVisibility() == View.VISIBLE);
        // The action button switches the list into edit mode, where each row shows a delete
        // button.
        page(guide).actionButton.performClick(); // Edit
        // Entering edit mode makes the drawer ask for the magazines again. Waiting for those
        // requests keeps the list from being rebuilt under the test.
        awaitRequests(); // the magazines the Reader drawer asked for again are in
        ListView list = page(guide).listView;

        // Each delete builds a new row through getView, because a row built earlier no longer
        // matches the list after a rebuild. Cancel must leave the magazine in place.
        list.getAdapter().getView(find(guide, "Weekend Reads"), null, list).findViewById(R.id.section_delete_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ada.findMagazineByKey("weekend-reads"));

        list.getAdapter().getView(find(guide, "Weekend Reads"), null, list).findViewById(R.id.section_delete_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirm removes it from the user's state and from every item of the page.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ada.findMagazineByKey("weekend-reads"));
        for (int i = 0; i < page(guide).adapter.getCount(); i++) {
            Object item = page(guide).adapter.getItem(i);
            assertFalse(item instanceof ContentDrawerListItem && "Weekend Reads".equals(((ContentDrawerListItem) item).getTitle()));
        }
        // the stand-in dropped it too
        String owned = server.baseUrl() + "/v1/curator/magazines/1001?ownerid=1001";
        // The server drops the magazine after the local removal, so the test polls the owner's
        // list until it is gone.
        Reading.waitFor(() -> !ShareActivityTest.read(owned).contains("weekend-reads"));
        assertFalse(ShareActivityTest.read(owned).contains("weekend-reads"));
    }

    /** long-presses the grid's tile, drops it on the trash button and answers the dialog */
    private static void dropOnTrash(DragDropGrid grid, int tile, int answer) throws InterruptedException {
        // Holds the tile's on-screen position, so the touch events can be given in screen
        // coordinates.
        int[] at = new int[2];
        View view = grid.getChildAt(tile);
        view.getLocationOnScreen(at);
        // An ACTION_DOWN at the tile's centre primes the grid's drag before the long click starts
        // it.
        grid.onTouch(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2, 0));
        assertTrue(view.performLongClick());
        // The trash button has to be both visible and laid out (width above zero) before its
        // position means anything.
        Reading.waitFor(() -> grid.trashButton.getVisibility() == View.VISIBLE && grid.trashButton.getWidth() > 0);
        int[] trash = new int[2];
        grid.trashButton.getLocationOnScreen(trash); // where the button is drawn
        // The trash is drawn two thirds of a tile height above the tile's top. For a tile at y 300
        // and 90 high, it sits at y 240.
        assertEquals(at[1] - view.getHeight() * 2 / 3, trash[1]);
        // ACTION_UP over the trash button's centre drops the tile there. Idling brings up the
        // confirm dialog.
        grid.onTouch(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, trash[0] + grid.trashButton.getWidth() / 2, trash[1] + grid.trashButton.getHeight() / 2, 0));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(answer).performClick();
        // Gives the removal that the answer started time to settle before the caller checks the
        // counts.
        Reading.idle(500);
    }

    @Test
    public void dropAGridTileOnTheTrashToRemoveItsSection() throws Exception {
        User ada = SignIn.as("ada", "flipflop1");
        // Following Travel last makes it the last tile of the grid. count is the number of tiles
        // the grid should show.
        Section travel = Reading.follow("flipboard/topic%2Ftravel", "Travel");
        int count = ada.getFilteredSections().size();
        ContentDrawerPhoneActivity guide = Robolectric.buildActivity(ContentDrawerPhoneActivity.class).setup().get();
        find(guide, "Top Topics"); // the guide loaded
        tap(guide, find(guide, "Reader"));
        // Waits for a grid holding exactly count tiles, so the grid is complete before any tile is
        // dragged.
        Reading.waitFor(() -> Reading.findView(guide.getWindow().getDecorView(), v -> v instanceof DragDropGrid && ((DragDropGrid) v).getChildCount() == count) != null);
        DragDropGrid grid = (DragDropGrid) Reading.findView(guide.getWindow().getDecorView(), v -> v instanceof DragDropGrid);

        // Cancelling the drop must leave every section followed.
        dropOnTrash(grid, count - 1, R.id.cancel);
        assertEquals(count, ada.getFilteredSections().size());

        dropOnTrash(grid, count - 1, R.id.confirm); // the last tile, Travel
        assertEquals(count - 1, ada.getFilteredSections().size());
        assertFalse(ada.getFilteredSections().contains(travel));
        assertEquals(count - 1, grid.getChildCount());
        // Waits for the user's state to sync, then checks that no section on the server still has
        // Travel's id.
        SignIn.waitForStateSync(ada);
        for (TOCSection section : MuteActivityTest.serverState(ada).sections) {
            assertFalse(section.remoteId, section.remoteId.equals(travel.getSectionId()));
        }
    }
}
