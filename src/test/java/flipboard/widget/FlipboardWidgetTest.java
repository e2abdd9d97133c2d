package flipboard.widget;

import static flipboard.testing.SignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import flipboard.activities.DetailActivity;
import flipboard.activities.WidgetConfigActivity;
import flipboard.app.R;
import flipboard.testing.SignIn;
import flipboard.testing.StandInTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

/** Widget: a placed widget shows an item of the user's cover stories that opens it; its refresh setting and alarm. */
public class FlipboardWidgetTest extends StandInTest {

    /** runs the update service for each update the widgets asked for */
    private void runUpdates() {
        Intent update;
        while ((update = shadowOf(app).getNextStartedService()) != null) {
            Robolectric.buildService(FlipboardWidget.UpdateService.class, update).create().startCommand(0, 1);
        }
    }

    @Test
    public void placedWidgetShowsAnItemThatOpensIt() throws Exception {
        SignIn.as("ada", "flipflop1");
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(FlipboardWidgetMedium.class, R.layout.widget_medium_portrait_layout);

        waitFor(() -> {
            runUpdates();
            View view = widgets.getViewFor(id);
            return view.findViewById(R.id.title) != null && ((TextView) view.findViewById(R.id.title)).getText().length() > 0;
        });

        View view = widgets.getViewFor(id);
        assertTrue(((TextView) view.findViewById(R.id.title)).getText().length() > 0);
        view.findViewById(R.id.content_hit_false).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("auth/flipboard/coverstories", open.getStringExtra("sid"));
        assertTrue(open.getStringExtra("extra_current_item") != null);
    }

    @Test
    public void configChoosesHourlyRefreshAndTheAlarmStopsWithoutWidgets() throws Exception {
        Intent configure = new Intent(app, WidgetConfigActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
        Activity config = Robolectric.buildActivity(WidgetConfigActivity.class, configure).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(1);

        assertTrue(config.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
        assertEquals(7, shadowOf(config).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(AlarmManager.INTERVAL_HOUR, alarms.peekNextScheduledAlarm().interval);

        // no widget is placed: the alarm's first run stops it
        alarms.peekNextScheduledAlarm().operation.send();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
