package flipboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import flipboard.app.R;
import flipboard.service.FlipboardManager;
import flipboard.testing.Reading;
import flipboard.testing.StandInTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Content guide edition job: the editions come from the stand-in's guide; picking one switches the guide to it. */
public class SwitchContentGuideActivityTest extends StandInTest {

    @Test
    public void pickingAnEditionSwitchesTheGuide() throws Exception {
        SwitchContentGuideActivity activity = Robolectric.buildActivity(SwitchContentGuideActivity.class).setup().get();
        Reading.waitFor(() -> activity.adapter.getCount() == 3);
        assertEquals(3, activity.adapter.getCount()); // the system default, then U.S. and U.K.
        assertEquals("U.S.", ((Edition) activity.adapter.getItem(1)).getName());
        // U.S. is marked as the edition in use before the pick.
        assertTrue(((Edition) activity.adapter.getItem(1)).selected);

        ListView list = (ListView) activity.findViewById(R.id.sections_list);
        // Position 2 is the U.K. row; the looper is idled so the click handling runs, then the
        // test waits for the screen to finish.
        list.performItemClick(null, 2, 2); // U.K.
        shadowOf(Looper.getMainLooper()).idle();
        Reading.waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        ShadowActivity shadow = shadowOf(activity);
        // The pick ends with result code 1, stores "en_GB" under content_guide_locale and makes
        // U.K. the current edition.
        assertEquals(1, shadow.getResultCode());
        assertEquals("en_GB", FlipboardManager.instance.settings.getString("content_guide_locale", null));
        assertEquals("U.K.", FlipboardManager.instance.currentEdition.editionId);
    }
}
