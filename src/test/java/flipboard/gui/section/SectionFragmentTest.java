package flipboard.gui.section;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import flipboard.activities.SectionTabletActivity;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.testing.StandInTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Section job: a section's launch intent shows its feed from the stand-in, laid into pages. */
public class SectionFragmentTest extends StandInTest {

    @Test
    public void sectionFeedIsLaidIntoPages() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        for (String n : new String[]{"section", "flap", "section-fragment", "flipping", "network", "service", "admanager", "layouts", "user", "http", "activities", "activity"}) flipboard.util.Log.getLogger(n).enabled = true;
        System.setProperty("flapserver.log", "true");
        long t0 = System.currentTimeMillis();
        Section news = FlipboardManager.instance.currentUser.addSection(
                new Section("flipboard/topic%2Fnews", "News", "flipboard", null, false), "test");
        news.addObserver(new flipboard.util.Observer<Section, flipboard.service.Section$Message, Object>() {
            public void onUpdate(Section s, flipboard.service.Section$Message m, Object o) {
                System.out.println("MSG " + m + " " + o);
                if (o instanceof Throwable) ((Throwable) o).printStackTrace(System.out);
            }
        });
        java.lang.reflect.Field f = flipboard.service.Flap.class.getDeclaredField("serverBaseUrl"); f.setAccessible(true);
        System.out.println("BASE " + f.get(FlipboardManager.instance) + " " + FlipboardManager.instance.buildUrl("/v1/users/updateFeed", FlipboardManager.instance.currentUser));
        Intent intent = news.getLaunchIntent(app, null);
        SectionTabletActivity activity = Robolectric.buildActivity(SectionTabletActivity.class, intent).setup().get();
        SectionFragment fragment = activity.sectionFragment;
        System.out.println("setup ms " + (System.currentTimeMillis() - t0));
        assertNotNull(fragment);
        System.out.println("finishing " + activity.isFinishing() + " view " + fragment.getView() + " sec " + (fragment.section == news) + " inprog " + news.inProgress.get() + " fetching " + news.fetching.get() + " db " + news.databaseId);
        long end = System.currentTimeMillis() + 10000;
        while (fragment.groups.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println("items " + news.getItems().size() + " groups " + fragment.groups.size() + " pages " + fragment.flipViews.getNumberOfPages());
        assertTrue(fragment.groups.size() > 0);
    }
}
