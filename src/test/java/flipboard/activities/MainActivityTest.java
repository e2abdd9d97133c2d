/*
 * Checks the tab home screen. Each test first sets up a beta-style user with its first-launch
 * sections and the tab setting, then drives the real launcher to reach MainActivity on its third
 * page. The Following grid's tiles must match the user's sections and start the section screen;
 * its last tile must turn the pager, and going offline must block opening. startHome stores the
 * controller that the first test later uses to recreate the activity, so startHome must run before
 * that.
 */
package flipboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.personal.TocDrawerGridFragment;
import flipboard.gui.section.SectionFragmentScrolling;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.testing.StandInTest;

import java.time.Duration;
import java.util.List;

import net.hockeyapp.android.UpdateManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/** Tab home job: a beta build with the tab setting opens MainActivity, whose tabs open sections. */
@Config(shadows = MainActivityTest.NoHockeyAppUpdates.class)
public class MainActivityTest extends StandInTest {

    /** Beta builds ask HockeyApp for updates with the app's HockeyApp id, which the sources leave out. */
    @Implements(UpdateManager.class)
    public static class NoHockeyAppUpdates {
        /**
         * An empty shadow for the static update registration, so launching a beta build makes no
         * update call.
         */
        @Implementation
        protected static void register(Activity activity, String appId) {
        }
    }

    /** A beta build (whose settings hold the tab home row) of a user past first launch. */
    void betaUserWithSections(boolean tabHome) throws Exception {
        FlipboardManager manager = FlipboardManager.instance;
        manager.isTablet = true;
        // commit() writes at once, so the launcher reads the value set here.
        manager.settings.edit().putBoolean("settings_tab_homescreen", tabHome).commit();
        // The first-launch sections go in at index 0, ahead of anything the user already follows.
        manager.currentUser.addFirstRunSections(manager.loadFirstLaunchSections(), 0, "firstLaunch");
        manager.clearFirstLaunch();
    }

    /**
     * Set by startHome and kept so a test can recreate the same activity after changing its page.
     */
    ActivityController<MainActivity> controller;

    /**
     * Goes through LaunchActivity instead of starting MainActivity directly, so the test also
     * checks that the launcher chooses the home screen.
     */
    MainActivity startHome() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(LaunchActivity.class, launcher).setup();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        controller = Robolectric.buildActivity(MainActivity.class, home).setup();
        MainActivity main = controller.get();
        // Index 2 is the Following page, as the first test's title check confirms.
        main.viewPager.setCurrentItem(2);
        // idleFor runs the main-looper tasks due within 500 ms, such as work posted after the page
        // change, before the grid is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return main;
    }

    /**
     * Returns the grid of the first attached TocDrawerGridFragment, or null when none is attached.
     */
    static GridView following(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TocDrawerGridFragment) {
                return (GridView) fragment.getView().findViewById(R.id.grid);
            }
        }
        return null;
    }

    @Test
    public void tabHomeOpensSectionsFromTheFollowingTab() throws Exception {
        betaUserWithSections(true);
        MainActivity main = startHome();
        assertEquals(7, main.viewPager.getAdapter().getCount());
        assertEquals("Following", main.viewPager.getAdapter().getPageTitle(2));

        GridView grid = following(main);
        // every followed section, in order: the user's sections after the cover stories, then the more tile
        List<Section> followed = FlipboardManager.instance.currentUser.sections;
        // The grid shows one tile per section except the cover stories at index 0, plus a final
        // more tile. With 5 sections, sections 1 to 4 fill tiles 0 to 3 and tile 4 is the more
        // tile, so the counts match.
        assertEquals(followed.size(), grid.getAdapter().getCount());
        for (int i = 1; i < followed.size(); i++) {
            assertSame(followed.get(i), grid.getAdapter().getItem(i - 1));
        }
        // Tile 0 holds section 1, so its id is the expected sid extra.
        String sid = followed.get(1).getSectionId();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent section = shadowOf(main).getNextStartedActivity();
        assertEquals(SectionTabletActivity.class.getName(), section.getComponent().getClassName());
        assertEquals(sid, section.getStringExtra("sid"));
        assertTrue(section.getBooleanExtra("update_section_if_needed", false));

        // The last tile leads to the Discover tab.
        int last = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getChildAt(last), last, 0);
        // Index 3 follows Following, so the more tile moves one page on.
        assertEquals(3, main.viewPager.getCurrentItem());

        // made again by the system on the first tab, the home shows that tab's section again
        main.viewPager.setCurrentItem(0);
        // Idles so the page change settles before the activity is recreated.
        shadowOf(Looper.getMainLooper()).idle();
        int shown = 0;
        for (Fragment fragment : controller.recreate().get().getSupportFragmentManager().getFragments()) {
            // Counts only section fragments whose list view has an adapter, meaning fragments that
            // actually show content.
            shown += fragment instanceof SectionFragmentScrolling && ((SectionFragmentScrolling) fragment).listView.getAdapter() != null ? 1 : 0;
        }
        assertEquals(1, shown);
    }

    @Test
    public void tabHomeNeedsABetaBuildItsSettingAndThePhoneLayout() throws Exception {
        betaUserWithSections(false);
        // The setting is off, so the launch intent still targets TOCActivity.
        assertEquals(TOCActivity.class.getName(), LaunchActivity.createLaunchIntent(app, "test").getComponent().getClassName());

        SharedPreferences settings = FlipboardManager.instance.settings;
        settings.edit().putBoolean("settings_tab_homescreen", true).commit();
        FlipboardManager.instance.isTablet = false;
        // The setting is on but isTablet is false, which still gives TOCActivity.
        assertEquals(TOCActivity.class.getName(), LaunchActivity.createLaunchIntent(app, "test").getComponent().getClassName());

        FlipboardManager.instance.isTablet = true;
        // application_mode is stored and then applied through the app, since writing the
        // preference alone is not read here.
        settings.edit().putInt("application_mode", 1).commit();
        app.applyApplicationMode(settings);
        assertEquals(TOCActivity.class.getName(), LaunchActivity.createLaunchIntent(app, "test").getComponent().getClassName());
    }

    @Test
    public void offlineSectionsDoNotOpen() throws Exception {
        betaUserWithSections(true);
        MainActivity main = startHome();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        // Idles so the connectivity receivers have run before the tap.
        shadowOf(Looper.getMainLooper()).idle();

        GridView grid = following(main);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        // The resource is looked up by its numeric id and compared with the toast's text view.
        assertEquals(main.getString(2131493381), toast.getText().toString());
    }
}
