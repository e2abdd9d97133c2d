/*
 * Tests the sub-section picker that SectionTabletActivity starts for a result. Each test clicks
 * the screen's sub-section control and captures the intent that was started. It builds
 * SubsectionActivity from that intent, picks rows by title through list and row, and feeds the
 * picker's result back to the screen. The screen must then show the section picked. A third test
 * checks that a picker opened for a section the user does not hold closes at once.
 */
package flipboard.activities;

import static flipboard.testing.Reading.NEWS;
import static flipboard.testing.Reading.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import flipboard.app.R;
import flipboard.objs.ContentDrawerListItem;
import flipboard.service.Section;
import flipboard.service.FlipboardManager;
import flipboard.testing.Reading;
import flipboard.testing.SignIn;
import flipboard.testing.StandInTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Sub-sections job: the section screen's picker lists the service's sub-sections, drills down and shows the one picked. */
public class SubsectionActivityTest extends StandInTest {

    /**
     * Each drill-down adds a page to viewFlipper, so the list is looked up on the page shown each
     * time rather than kept.
     */
    private static ListView list(SubsectionActivity picker) {
        return (ListView) picker.viewFlipper.getCurrentView().findViewById(R.id.list_item_list);
    }

    /**
     * Linear scan of the adapter by title, giving -1 when no row has it; tests use -1 to assert
     * that a row is absent.
     */
    private static int row(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(((ContentDrawerListItem) list.getAdapter().getItem(i)).getTitle())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void pickedSubsectionIsShown() throws Exception {
        // the picker asks for the lists at the path the service's config names
        waitFor(() -> FlipboardManager.instance.serviceMap.containsKey("flipboard"));
        SectionTabletActivity screen = Robolectric.buildActivity(SectionTabletActivity.class,
                Reading.follow(NEWS, "News").getLaunchIntent(app, null)).setup().get();
        // The control click starts the picker for a result; the shadow captures that intent so the
        // picker can be built from exactly it.
        screen.onSubsectionClicked(null);
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        ActivityController<SubsectionActivity> controller = Robolectric.buildActivity(SubsectionActivity.class, asked.intent).setup();
        SubsectionActivity picker = controller.get();
        // Before sign-in the service's lists are not offered.
        assertEquals(-1, row(list(picker), "Living"));
        // the service prompt asks the reader to sign in; once signed in, the service's lists come
        controller.pause();
        SignIn.as("ada", "flipflop1");
        // Pausing and resuming around the sign-in lets the picker reload its lists on resume.
        controller.resume();
        waitFor(() -> row(list(picker), "Living") >= 0);
        // a list opens on a page of its own with its sections; one is picked
        list(picker).performItemClick(null, row(list(picker), "Living"), 0);
        // Opening "Living" pushes a second page onto the flipper; list() now reads that page.
        assertEquals(2, picker.viewFlipper.getChildCount());
        waitFor(() -> row(list(picker), "Travel") >= 0);
        list(picker).performItemClick(null, row(list(picker), "Travel"), 0);
        assertTrue(picker.isFinishing());
        Intent picked = shadowOf(picker).getResultIntent();
        // The pick finishes the picker with RESULT_OK and the section id in "sid".
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("flipboard/topic%2Ftravel", picked.getStringExtra("sid"));

        // the section screen shows the section picked
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, picked);
        // The screen rebuilds its section fragment after the result; its view appearing marks that
        // the switch is done.
        waitFor(() -> screen.sectionFragment.getView() != null);
        assertEquals("flipboard/topic%2Ftravel", screen.getCurrentSection().getSectionId());
    }

    @Test
    public void signedInReaderPicksASidebarSubsection() throws Exception {
        SignIn.as("ada", "flipflop1");
        Section news = Reading.follow(NEWS, "News");
        SectionTabletActivity screen = Robolectric.buildActivity(SectionTabletActivity.class, news.getLaunchIntent(app, null)).setup().get();
        // the section's metadata brings its sidebar: the sub-sections the picker lists first
        waitFor(() -> !news.meta.sidebarGroups.isEmpty());
        screen.onSubsectionClicked(null);
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        SubsectionActivity picker = Robolectric.buildActivity(SubsectionActivity.class, asked.intent).setup().get();
        // The sidebar groups come first: "More news" at row 0, "Technology" at row 2, which is
        // clicked by position.
        assertEquals(0, row(list(picker), "More news"));
        assertEquals(2, row(list(picker), "Technology"));
        list(picker).performItemClick(null, 2, 0);
        assertTrue(picker.isFinishing());
        Intent picked = shadowOf(picker).getResultIntent();
        assertEquals("flipboard/topic%2Ftechnology", picked.getStringExtra("sid"));

        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, picked);
        // The screen switches sections after the result is handled, so the test waits for the new
        // id.
        waitFor(() -> "flipboard/topic%2Ftechnology".equals(screen.getCurrentSection().getSectionId()));
    }

    @Test
    public void pickerForASectionNotHeldCloses() {
        Intent intent = new Intent(app, SubsectionActivity.class).putExtra(SubsectionActivity.EXTRA_SERVICE_NAME, "flipboard")
                .putExtra(SubsectionActivity.EXTRA_SECTION_ID, "flipboard/topic%2Fnowhere");
        // The user holds no "flipboard/topic%2Fnowhere" section, so the picker finishes already
        // during setup.
        assertTrue(Robolectric.buildActivity(SubsectionActivity.class, intent).setup().get().isFinishing());
    }
}
