/*
 * Opens the settings list with its developer rows and drives it by row title. click finds a row
 * through the fragment's adapter, clicks that position on the list and idles the main looper, so
 * any dialog or started screen is in place afterwards. dialog and press then reach the alert
 * dialog fragment kept under the "alertDialog" tag. The tests cover pointing the app at the local
 * server through the endpoint row, toggling a boolean preference, and rows that start other
 * screens.
 */
package flipboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import flipboard.app.R;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.service.FlipboardManager;
import flipboard.testing.StandInTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Settings job: the list shows its rows; a row toggles its preference or opens what it names; the server endpoint row points the app at a server. */
public class SettingsActivityTest extends StandInTest {

    static SettingsActivity open() {
        FlipboardManager.instance.isTablet = true; // the developer rows, as in a developer build
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /** clicks the row with this title, as a tap on it */
    static void click(SettingsActivity activity, String title) {
        SettingsFragment$SettingsAdapter adapter = activity.fragment.adapter;
        ListView list = (ListView) activity.fragment.getView().findViewById(R.id.settings_list_view);
        // Rows are matched by their shown title, so the first row with that title wins, and a
        // changed string resource makes the lookup fail.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (title.equals(adapter.getRowItem(i).title)) {
                // The click goes through the ListView with a null row view and the position reused
                // as the id.
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static FLAlertDialogFragment dialog(SettingsActivity activity) {
        // Returns null when no dialog is under that tag, so press would throw; callers use it only
        // after a click that opens one.
        return (FLAlertDialogFragment) activity.fragmentManager.findFragmentByTag("alertDialog");
    }

    private static void press(SettingsActivity activity, int button) {
        dialog(activity).getDialog().findViewById(button).performClick();
        // Idling after each button lets the next dialog in the sequence replace this one before
        // the caller looks it up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void serverEndpointRowPointsTheAppAtTheServer() {
        SharedPreferences prefs = app.getSharedPreferences("flipboard_settings", 0);
        // The stored endpoint is removed first, so the value asserted at the end can only come
        // from this run's pick.
        prefs.edit().remove("server_baseurl").commit();
        SettingsActivity activity = open();

        click(activity, app.getString(R.string.settings_server_endpoint));
        press(activity, R.id.confirm); // "Add"
        ((EditText) dialog(activity).customView).setText(server.baseUrl());
        press(activity, R.id.confirm);
        ListView urls = (ListView) dialog(activity).getDialog().findViewById(R.id.list);
        // position stays -1 if the URL is not listed, and if it is listed twice the last matching
        // row is the one clicked.
        int position = -1;
        for (int i = 0; i < urls.getCount(); i++) {
            if (server.baseUrl().equals(urls.getItemAtPosition(i))) {
                position = i;
            }
        }
        System.gc(); // the app must still hear of the change after a collection
        urls.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(server.baseUrl(), prefs.getString("server_baseurl", null));
        // Only the prefix of the built URL is checked: the base URL, then the path, then a slash.
        assertTrue(FlipboardManager.instance.getFlap().buildUrl("/v1/x", null).startsWith(server.baseUrl() + "/v1/x/"));
    }

    @Test
    public void toggleRowFlipsItsPreference() {
        SharedPreferences prefs = app.getSharedPreferences("flipboard_settings", 0);
        SettingsActivity activity = open();
        click(activity, app.getString(R.string.show_hints));
        // Each fallback is the opposite of the expected value, so a missing key fails both
        // asserts; two clicks show the row toggles rather than always setting one value.
        assertFalse(prefs.getBoolean("show_hints", true));
        click(activity, app.getString(R.string.show_hints));
        assertTrue(prefs.getBoolean("show_hints", false));
    }

    @Test
    public void versionRowOpensAbout() {
        SettingsActivity activity = open();
        click(activity, app.getString(R.string.settings_version_label));
        // The About screen is started on the application context, so it is read from the app's
        // shadow.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void socialNetworksRowOpensItsScreenUnderItsOwnTitle() {
        SettingsActivity activity = open();
        String row = app.getString(R.string.settings_table_of_contents);
        click(activity, row);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(GenericFragmentActivity.class.getName(), next.getComponent().getClassName());
        // The started screen carries the clicked row's own title as fragment_title.
        assertEquals(row, next.getStringExtra("fragment_title"));
    }
}
