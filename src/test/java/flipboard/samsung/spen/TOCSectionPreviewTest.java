/*
 * Opens the table of contents and refreshes it so the first followed section has items. It then
 * hovers that section's tile and moves the main looper's clock 600 ms, so the delayed preview
 * appears. The preview is found anywhere in the window's view tree, and its first item is tapped.
 * The started intent must open the tablet section screen with the section's id and the first
 * item's id. The order matters: without items the preview has nothing to tap, and without the idle
 * it is not yet shown.
 */
package flipboard.samsung.spen;

import static flipboard.testing.Reading.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import flipboard.activities.SectionTabletActivity;
import flipboard.activities.TOCActivity;
import flipboard.app.R;
import flipboard.gui.toc.TileContainer;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.testing.StandInTest;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/** S Pen: hovering a TOC tile shows the preview of its section; tapping an item of it opens the section at that item. */
public class TOCSectionPreviewTest extends StandInTest {

    /**
     * Searches the view tree depth first and returns the first TOCSectionPreview, or null if there
     * is none. The test searches from the decor view, because the preview's parent is not known.
     */
    private static TOCSectionPreview findPreview(View view) {
        if (view instanceof TOCSectionPreview) {
            return (TOCSectionPreview) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TOCSectionPreview found = findPreview(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void hoveredTilePreviewOpensTheTappedItem() throws Exception {
        // Clearing the first-launch flag keeps first-run handling from showing in place of the
        // TOC.
        FlipboardManager.instance.clearFirstLaunch();
        TOCActivity toc = Robolectric.buildActivity(TOCActivity.class).setup().get();
        // the first tile of the cover page's grid: the first section after the cover stories
        TileContainer news = (TileContainer) ((ViewGroup) toc.findViewById(R.id.toc_grid)).getChildAt(0);
        // Index 1 is used because index 0 is the cover stories section, so this is the section on
        // the grid's first tile.
        Section section = FlipboardManager.instance.currentUser.sections.get(1);
        toc.refreshClicked(null);
        waitFor(() -> section.hasItems());

        news.setHovered(true);
        // The clock moves 600 ms so a delayed hover callback gets to run before the search.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        TOCSectionPreview preview = findPreview(toc.getWindow().getDecorView());
        assertNotNull(preview);

        View firstItem = ((ViewGroup) preview.findViewById(R.id.item_container)).getChildAt(0);
        int[] at = new int[2];
        firstItem.getLocationOnScreen(at);
        MotionEvent tap = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN,
                at[0] + firstItem.getWidth() / 2f, at[1] + firstItem.getHeight() / 2f, 0);
        // The down event reaches the preview before performClick, so the click follows a touch on
        // that item.
        preview.onTouchEvent(tap);
        preview.performClick();

        Intent open = shadowOf(toc).getNextStartedActivity();
        assertEquals(SectionTabletActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(section.getSectionId(), open.getStringExtra("sid"));
        assertEquals(section.items.get(0).id, open.getStringExtra("item"));
    }
}
