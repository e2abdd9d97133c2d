/*
 * Drives four settings sub-screens through their list rows and the dialog fragments those rows
 * open. tap clicks a row with a real row view and idles the main looper so that any dialog it
 * shows is attached. choose finds that dialog by fragment tag and taps a position in its list.
 * Each test then reads the place the choice ends up: shared preferences, the user's state, the
 * user's custom data or the daydream settings.
 */
package flipboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import flipboard.app.R;
import flipboard.gui.dialog.FLDialogFragment;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.testing.Reading;
import flipboard.testing.StandInTest;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The settings sub-screens: cache, image density, notifications, daydream; each saves what the user picks. */
public class SettingsSubscreensTest extends StandInTest {

    private static void tap(ListView list, int position) {
        // The adapter builds the row view, so handlers that read the clicked view get a real one;
        // the idle then lets a shown dialog commit.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** picks the row of the dialog shown under this tag */
    private static void choose(FlipboardActivity activity, String tag, int position) {
        // Throws if no fragment is under the tag, so a row that opened nothing fails here rather
        // than in a later assert.
        FLDialogFragment dialog = (FLDialogFragment) activity.fragmentManager.findFragmentByTag(tag);
        tap((ListView) dialog.getDialog().findViewById(R.id.list), position);
    }

    @Test
    public void cacheSizeIsSavedOnConfirm() {
        CacheConfigActivity activity = Robolectric.buildActivity(CacheConfigActivity.class).setup().get();
        ListView rows = (ListView) activity.findViewById(R.id.cache_list_view);
        tap(rows, 2);
        choose(activity, "cache_size", 3); // 256MB
        // Until confirmed, the stored value still reads as 128MB, which is also the fallback
        // passed here.
        assertEquals("128MB", activity.preferences.getString("cache_size", "128MB"));

        activity.onBackPressed(); // unsaved: asks first
        shadowOf(Looper.getMainLooper()).idle();
        FLDialogFragment confirm = (FLDialogFragment) activity.fragmentManager.findFragmentByTag("cache_confirmation");
        confirm.getDialog().findViewById(R.id.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Confirming on back writes the picked 256MB and lets the screen finish.
        assertEquals("256MB", activity.preferences.getString("cache_size", null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void globalImageDensityGoesToTheUserState() {
        Intent intent = new Intent(app, SettingsDensityActivity.class).putExtra("sid", "auth/flipboard/coverstories");
        SettingsDensityActivity activity = Robolectric.buildActivity(SettingsDensityActivity.class, intent).setup().get();
        tap((ListView) activity.findViewById(R.id.content), 1);
        choose(activity, "display_options", 1); // high

        // The chosen density goes to the user state's sortOrder field, not to a preference, and
        // row 1's subtitle updates to the high label.
        assertEquals(Section.densityHigh, FlipboardManager.instance.currentUser.getUserState().data.sortOrder);
        assertEquals(app.getString(R.string.image_options_high), activity.adapter.getItemAt(1).getSubtitle());
    }

    @Test
    public void notificationToggleIsSavedToTheUserOnLeaving() throws Exception {
        AtomicBoolean loaded = new AtomicBoolean();
        // The config is fetched on its own thread and awaited before the screen is built; the
        // screen then lists three rows.
        new Thread(() -> {
            FlipboardManager.instance.fetchConfigSetting();
            loaded.set(true);
        }).start();
        Reading.waitFor(loaded::get);
        ActivityController<NotificationSettingsActivity> controller = Robolectric.buildActivity(NotificationSettingsActivity.class).setup();
        ListView rows = (ListView) controller.get().findViewById(R.id.list_view);
        assertEquals(3, rows.getAdapter().getCount());
        tap(rows, 0);
        // The stored value is checked only after the screen has been paused, stopped and
        // destroyed, which is where leaving the screen saves it.
        controller.pause().stop().destroy();

        // The fallback is true, so this passes only if the tap on row 0 stored false under
        // PushNotificationLikes.
        assertFalse(FlipboardManager.instance.currentUser.getCustomData().getBooleanOr("PushNotificationLikes", true));
    }

    @Test
    public void daydreamFetchPolicyIsStored() {
        FlipboardDreamSettings activity = Robolectric.buildActivity(FlipboardDreamSettings.class).setup().get();
        tap((ListView) activity.findViewById(R.id.list), 1);
        choose(activity, "daydream_update", 1);

        // Position 1 in the daydream_update dialog reads back as ALWAYS through the static loader.
        assertEquals(FlipboardDreamSettings$UpdateType.ALWAYS, FlipboardDreamSettings.loadUpdateType());
    }
}
