/*
 * The first test grants the push permission, signs in, and waits for a started GCMIntentService
 * intent. It then runs that service with the intent so the registration completes, and checks that
 * signing in to a second account keeps the same registration id. The other two tests leave
 * FirstRunActivity unfinished and fire the reminder alarm it schedules. Without an account, the
 * alarm posts a notification that reopens first run. Once an account exists, it posts no
 * notification and the alarm is gone.
 */
package flipboard.service;

import static flipboard.testing.Reading.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMRegistrar;

import flipboard.activities.FirstRunActivity;
import flipboard.app.GCMIntentService;
import flipboard.testing.SignIn;
import flipboard.testing.StandInTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

/** Push: the push registration reaches the server for the signed-in account, from the first sign-in on; the first-run reminder notification. */
public class PushTest extends StandInTest {

    @Test
    public void pushRegistrationFollowsTheSignedInAccount() throws Exception {
        // a device with the push service: its permission is granted
        shadowOf(app).grantPermissions("com.google.android.c2dm.permission.RECEIVE");
        SignIn.as("ada", "flipflop1");
        // the push service's answer reaches the app's GCM service through its receiver; this host
        // runs a started service when asked
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        // The captured intent carries the registration_id extra that the registrar must end up
        // holding.
        Intent registration = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), registration.getComponent().getClassName());
        // Robolectric records started services without running them, so the captured intent is
        // delivered here with flags 0 and start id 1.
        Robolectric.buildService(GCMIntentService.class, registration).create().startCommand(0, 1);
        waitFor(() -> GCMRegistrar.i(app));
        String registrationId = GCMRegistrar.f(app);
        assertEquals(registration.getStringExtra("registration_id"), registrationId);

        // A second account signs in, and the registration must last through the change of account.
        SignIn.as("ben", "pages2024");
        waitFor(() -> GCMRegistrar.i(app));

        assertTrue(GCMRegistrar.i(app));
        assertEquals(registrationId, GCMRegistrar.f(app));
    }

    /** leaves first run as a user who did not finish it; the reminder alarm it sets, once set */
    private ShadowAlarmManager leaveFirstRun() throws Exception {
        // Destroying first run without finishing it is what schedules the reminder.
        Robolectric.buildActivity(FirstRunActivity.class).setup().pause().stop().destroy();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The alarm is set asynchronously, so the helper returns only once an alarm is scheduled.
        waitFor(() -> alarms.peekNextScheduledAlarm() != null);
        return alarms;
    }

    @Test
    public void leavingFirstRunSetsAReminderThatOpensFirstRun() throws Exception {
        PendingIntent alarm = leaveFirstRun().peekNextScheduledAlarm().operation;
        // Sending the alarm's PendingIntent does what the alarm manager would do when the alarm
        // goes off.
        alarm.send();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        waitFor(() -> notifications.getNotification(270101) != null);

        Notification reminder = notifications.getNotification(270101);
        // getSavedIntent returns the intent inside the notification's tap PendingIntent.
        Intent tap = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(FirstRunActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void aUserWithAnAccountGetsNoReminderAndTheAlarmStops() throws Exception {
        ShadowAlarmManager alarms = leaveFirstRun();
        // Signing in after first run means an account exists when the alarm fires.
        SignIn.as("ada", "flipflop1");

        alarms.peekNextScheduledAlarm().operation.send();
        // With an account, the alarm goes away instead of posting a notification.
        waitFor(() -> alarms.peekNextScheduledAlarm() == null);

        assertNull(alarms.peekNextScheduledAlarm());
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(270101));
    }
}
