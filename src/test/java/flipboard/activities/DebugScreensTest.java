/*
 * Checks the debug screens that an internal build unlocks: the request log and its detail view,
 * the section browser driven by DebugMenuActivity's activityType extra, and the layout-template
 * list. InternalBuild registers a launcher activity with Robolectric's package manager before the
 * app starts, which is what makes FlipboardManager report an internal build. Each screen is built
 * from the intent the previous one started, captured through shadowOf(app).getNextStartedActivity.
 */
package flipboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLTextIntf;
import flipboard.gui.actionbar.FLActionBarMenu;
import flipboard.gui.actionbar.FLActionBarMenuItem;
import flipboard.gui.debug.NetworkRequestFragment;
import flipboard.io.RequestLogEntry;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.testing.Reading;
import flipboard.testing.StandInTest;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

/** Debug screens of an internal build (its launcher installed): the request log, the section browser, the layout templates. */
@Config(application = DebugScreensTest.InternalBuild.class)
public class DebugScreensTest extends StandInTest {

    /** the app on a device where the internal build's launcher is installed */
    public static class InternalBuild extends FlipboardApplication {
        /**
         * Registers the launcher component and its MAIN/LAUNCHER filter before super.onCreate, so
         * the app's startup sees the activity already installed. The checked exception from
         * addIntentFilterForActivity is rethrown as an AssertionError.
         */
        @Override
        public void onCreate() {
            ShadowPackageManager packages = shadowOf(getPackageManager());
            ComponentName launcher = new ComponentName("flipboard.internal", "flipboard.internal.Launcher");
            packages.addActivityIfNotPresent(launcher);
            IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
            main.addCategory(Intent.CATEGORY_LAUNCHER);
            try {
                packages.addIntentFilterForActivity(launcher, main);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            super.onCreate();
        }
    }

    private static void tap(ListView list, int position) {
        // Passes a row built by the adapter as the clicked view, so a listener that reads the view
        // gets a real one. It then idles so the click's posted work has run.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void requestLogShowsTheServerCallsAndOpensOne() throws Exception {
        assertTrue(FlipboardManager.instance.isInternalBuild);
        AtomicBoolean loaded = new AtomicBoolean();
        // Fetches the config on a background thread and waits for it to finish, so the request log
        // holds a config.json call.
        new Thread(() -> {
            FlipboardManager.instance.fetchConfigSetting();
            loaded.set(true);
        }).start();
        Reading.waitFor(loaded::get);

        SettingsActivity settings = SettingsActivityTest.open();
        // The settings entry starts the log screen. The test builds it from the captured intent.
        SettingsActivityTest.click(settings, "Show request log");
        Intent log = shadowOf(app).getNextStartedActivity();
        GenericFragmentActivity activity = Robolectric.buildActivity(GenericFragmentActivity.class, log).setup().get();
        FLActionBarMenu menu = activity.getFlActionBar().getMenu();
        for (int i = 0; i < menu.size(); i++) {
            FLActionBarMenuItem item = menu.getItemAt(i);
            // Calls the "Show other requests" item's listener directly, which widens the log so
            // the config request appears.
            if ("Show other requests".equals(String.valueOf(item.getTitle()))) {
                item.clickListener.onMenuItemClick(item);
            }
        }
        ListView requests = (ListView) activity.fragmentManager.findFragmentById(2131100023).getView();
        int config = -1;
        // Keeps the last request whose URL starts with the config.json path.
        for (int i = 0; i < requests.getCount(); i++) {
            if (((RequestLogEntry) requests.getItemAtPosition(i)).url.startsWith(server.baseUrl() + "/v1/static/config.json")) {
                config = i;
            }
        }
        assertTrue("no config.json request listed", config >= 0);
        tap(requests, config);
        // After the tap, the same container holds a NetworkRequestFragment. Its body is the first
        // child of the fragment view's first child.
        Fragment shown = activity.fragmentManager.findFragmentById(2131100023);
        assertTrue(shown instanceof NetworkRequestFragment);
        TextView body = (TextView) ((ViewGroup) ((ViewGroup) shown.getView()).getChildAt(0)).getChildAt(0);
        // The body text fills after the tap returns, so the test waits for it before checking the
        // full URL.
        Reading.waitFor(() -> body.getText().toString().contains("config.json"));
        assertTrue(body.getText().toString(), body.getText().toString().contains(server.baseUrl() + "/v1/static/config.json"));
    }

    @Test
    public void debugMenuBrowsesTheSections() {
        Section section = new Section("sid/debugged", "Debugged", "flipboard", null, false);
        FlipboardManager.instance.currentUser.addSection(section);
        // activityType 3 lists the user's sections, including the one just added.
        Intent all = new Intent(app, DebugMenuActivity.class).putExtra("activityType", 3);
        DebugMenuActivity menu = Robolectric.buildActivity(DebugMenuActivity.class, all).setup().get();
        ListView sections = (ListView) menu.findViewById(R.id.list);
        int position = -1;
        for (int i = 0; i < sections.getCount(); i++) {
            // Compares by identity, since the list's items are the user's own Section objects.
            if (sections.getItemAtPosition(i) == section) {
                position = i;
            }
        }
        tap(sections, position);
        Intent dump = shadowOf(app).getNextStartedActivity();
        // Tapping a section opens a dump screen with activityType 2, titled with the section's
        // title.
        assertEquals(2, dump.getIntExtra("activityType", 0));
        DebugMenuActivity dumpScreen = Robolectric.buildActivity(DebugMenuActivity.class, dump).setup().get();
        assertEquals("Debugged", ((FLTextIntf) dumpScreen.findViewById(R.id.title)).getText().toString());

        ListView items = (ListView) dumpScreen.findViewById(R.id.list);
        // Row 0 is the section info header. Clicking it starts a screen whose text begins with the
        // section id.
        items.getAdapter().getView(0, null, items).performClick(); // the section info header
        Intent info = shadowOf(app).getNextStartedActivity();
        DebugMenuActivity infoScreen = Robolectric.buildActivity(DebugMenuActivity.class, info).setup().get();
        assertTrue(((TextView) infoScreen.findViewById(R.id.text)).getText().toString().startsWith("Section Id = sid/debugged"));
    }

    @Test
    public void layoutTemplatesShowTheirJson() {
        DebugLayoutActivity layouts = Robolectric.buildActivity(DebugLayoutActivity.class).setup().get();
        ListView list = (ListView) layouts.findViewById(R.id.list);
        // The list shows one row per matching layout.
        assertEquals(FlipboardApplication.instance.matchingLayouts.size(), list.getCount());
        tap(list, 0);
        ViewGroup content = (ViewGroup) layouts.findViewById(android.R.id.content);
        // The tapped template's JSON is added as the last child of the content view and names the
        // layout.
        FLTextIntf json = (FLTextIntf) content.getChildAt(content.getChildCount() - 1);
        assertTrue(json.getText().toString().contains(FlipboardApplication.instance.matchingLayouts.get(0).name));
    }
}
