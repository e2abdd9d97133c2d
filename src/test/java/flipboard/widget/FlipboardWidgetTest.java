/*
 * Tests the home-screen widget end to end under Robolectric. A widget is created through the
 * shadow AppWidgetManager and configured through WidgetConfigActivity's interval dialog. The
 * update requests it queues are then run by hand as started services until its view shows an item.
 * The helpers all work on the test app from StandInTest and read the queues the shadows keep.
 * configure and runUpdates depend on the order of those queues. The widget manager singleton is
 * reset around every test so each one starts from nothing.
 */
package flipboard.widget;

import static flipboard.testing.Reading.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import flipboard.activities.DetailActivity;
import flipboard.activities.WidgetConfigActivity;
import flipboard.app.R;
import flipboard.objs.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.testing.SignIn;
import flipboard.testing.StandInTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Widget: placed and configured, it shows an item of the user's cover stories that opens it; its refresh alarm. */
public class FlipboardWidgetTest extends StandInTest {

    /** the widget manager is a process singleton too: each test's app gets its own */
    @Before
    @After
    public void endWidgetManager() {
        // Running this both before and after each test means a manager left by an earlier test or
        // test class can never reach the next one.
        FlipboardWidgetManager.instance = null;
    }

    /** the configure screen the launcher opens for a new widget: the user picks a refresh interval */
    private Activity configure(int widgetId, int choice) {
        Intent intent = new Intent(app, WidgetConfigActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // setup() takes the activity through create, start and resume. The interval list is then
        // taken from the most recent dialog, so no other dialog may open after it.
        Activity config = Robolectric.buildActivity(WidgetConfigActivity.class, intent).setup().get();
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // Clicks row choice as a user would, with a fresh row view and the position as the id. The
        // tests show that choice 1 gives an hourly alarm and choice 2 a twelve-hour one.
        choices.performItemClick(choices.getAdapter().getView(choice, null, choices), choice, choice);
        // Runs main-thread work the click posted, so the result and the alarm are in place before
        // the caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
        return config;
    }

    /** runs the update service for each update the widgets asked for */
    private void runUpdates() {
        Intent update;
        // getNextStartedService removes each intent it returns, so the loop drains the queue. That
        // includes starts made by the updates it runs, and it stops on null.
        while ((update = shadowOf(app).getNextStartedService()) != null) {
            // Each queued intent gets its own service instance, created and started once with
            // flags 0 and start id 1. It is never destroyed here.
            Robolectric.buildService(FlipboardWidget.UpdateService.class, update).create().startCommand(0, 1);
        }
    }

    /** the line under the item's title: its author and site */
    private static CharSequence detail(View widget) {
        TextView detail = (TextView) widget.findViewById(R.id.detail);
        // A layout without a detail view reads as empty text, so the polling below keeps waiting
        // instead of failing on null.
        return detail == null ? "" : detail.getText();
    }

    @Test
    public void placedWidgetShowsAnItemThatOpensIt() throws Exception {
        // on Wi-Fi, where the widget's images load (on mobile data they wait for Wi-Fi)
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Setting the shadow's network info sends no broadcast by itself, so receivers in the app
        // only learn of Wi-Fi from this one.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The user is signed in before the widget is placed because the checks below read that
        // user's cover section from FlipboardManager.
        SignIn.as("ada", "flipflop1");
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // createWidget returns the new widget's id, with FlipboardWidgetMedium inflating the
        // portrait layout.
        int id = widgets.createWidget(FlipboardWidgetMedium.class, R.layout.widget_medium_portrait_layout);
        Activity config = configure(id, 1);

        // The platform keeps a newly placed widget only when its configure screen finishes with
        // RESULT_OK and returns the same widget id, which these three checks require.
        assertTrue(config.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
        assertEquals(id, shadowOf(config).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(AlarmManager.INTERVAL_HOUR, alarms.peekNextScheduledAlarm().interval);

        // Each pass runs any updates queued since the last one and reports whether the detail line
        // has text yet. Item text may only arrive after loading.
        waitFor(() -> {
            runUpdates();
            return detail(widgets.getViewFor(id)).length() > 0;
        });
        // The view is read again after the wait, so the click and checks act on what the last
        // update left.
        View widget = widgets.getViewFor(id);
        widget.findViewById(R.id.content_hit_false).performClick();
        // Configuration was built by Robolectric, not started through the app, so the first
        // started activity is the one the click opened.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), open.getComponent().getClassName());
        Section cover = FlipboardManager.instance.currentUser.coverSection;
        // The intent must name the signed-in user's cover section as sid and one of its items as
        // extra_current_item. That item is then the one compared with the widget's text.
        assertEquals(cover.getSectionId(), open.getStringExtra("sid"));
        FeedItem shown = cover.findItem(open.getStringExtra("extra_current_item"));
        // The actual detail line is the failure message, so a mismatch shows what was displayed.
        assertTrue(detail(widget).toString(), detail(widget).toString().startsWith(shown.authorDisplayName));
        // the title line shows the item's text
        assertTrue(shown.id, shown.text != null);
        assertEquals(shown.text, ((TextView) widget.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void refreshAlarmStopsWhenNoWidgetIsLeft() throws Exception {
        // No createWidget is needed here, since configuring id 7 alone schedules the alarm. Choice
        // 2 is the twelve-hour interval.
        configure(7, 2);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(AlarmManager.INTERVAL_HOUR * 12, alarms.peekNextScheduledAlarm().interval);

        // Fires the alarm's PendingIntent by hand; idling the main looper then runs what it
        // delivered.
        alarms.peekNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        // No widget was ever placed in this test, so the refresh finds none and the alarm must no
        // longer be scheduled.
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
