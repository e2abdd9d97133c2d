package flipboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import flipboard.app.R;
import flipboard.gui.ContentDrawerView;
import flipboard.objs.ContentDrawerListItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.testing.Reading;
import flipboard.testing.StandInTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Content guide job: browse the guide's categories from the stand-in, open a section, add one. */
public class ContentDrawerActivityTest extends StandInTest {

    private static ContentDrawerView page(ContentDrawerActivity activity) {
        return (ContentDrawerView) activity.pageFlipper.getCurrentView();
    }

    /** the position of the item titled so on the current page, waiting up to 10 s for it */
    private static int find(ContentDrawerActivity activity, String title) throws InterruptedException {
        int[] at = {-1};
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
        if (at[0] < 0) {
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
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void browseACategoryAndOpenASection() throws Exception {
        ContentDrawerPhoneActivity guide = Robolectric.buildActivity(ContentDrawerPhoneActivity.class).setup().get();
        tap(guide, find(guide, "Top Topics"));
        tap(guide, find(guide, "Technology"));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("flipboard/topic%2Ftechnology", opened.getStringExtra("sid"));
        assertTrue(opened.getBooleanExtra("update_section_if_needed", false));
    }

    @Test
    public void addASectionFromTheGuide() throws Exception {
        ContentDrawerPhoneActivity guide = Robolectric.buildActivity(ContentDrawerPhoneActivity.class).setup().get();
        tap(guide, find(guide, "Top Topics"));
        ListView list = page(guide).listView;
        View row = list.getAdapter().getView(find(guide, "Business"), null, list);
        View add = row.findViewById(R.id.spacer);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();

        Reading.waitFor(() -> FlipboardManager.instance.currentUser.findSectionById("flipboard/topic%2Fbusiness") != null);
        Section added = FlipboardManager.instance.currentUser.findSectionById("flipboard/topic%2Fbusiness");
        assertEquals("Business", added.getTitle());
        assertEquals(View.GONE, add.getVisibility());
    }
}
