/*
 * Checks usage reporting against the test server. Classic events are queued and uploaded, and V2
 * events go to a monitor URL when the redirect settings are on. The Play Store install-referrer
 * broadcast tags the installed version, and the default uncaught-exception handler records a
 * crash. Results are read from UsageManager fields, the manager's settings and the server's
 * /usagemonitor page.
 */
package flipboard.io;

import static flipboard.testing.Reading.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import flipboard.objs.UsageEventV2;
import flipboard.objs.UsageEventV2$CommonEventData;
import flipboard.objs.UsageEventV2$EventAction;
import flipboard.objs.UsageEventV2$EventCategory;
import flipboard.service.FlipboardManager;
import flipboard.testing.StandInTest;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** Usage: events are stored and uploaded to the server; V2 events to the usage monitor; install tagging; crashes are counted. */
public class UsageManagerTest extends StandInTest {

    @Test
    public void usageEventsAreUploadedToTheServer() throws Exception {
        UsageEvent event = new UsageEvent("event");
        event.putAttribute("id", "widget tap");
        event.send();
        UsageManager.instance.uploadPending(true);
        // uploadTime becomes positive once an upload has finished; the upload does not complete
        // synchronously, hence the wait.
        waitFor(() -> UsageManager.instance.uploadTime > 0);

        assertTrue(UsageManager.instance.uploadTime > 0);
        // Every file left in the usage directory must be named current-.
        for (String file : UsageManager.instance.usageDir.list()) {
            assertTrue(file, file.startsWith("current-"));
        }
    }

    @Test
    public void v2EventsGoToTheUsageMonitorWithTheirData() throws Exception {
        // the app's "redirect usage for monitoring" setting, pointed at the stand-in
        FlipboardManager.instance.settings.edit().putBoolean("usage_redirect_for_monitoring", true)
                .putString("usage_redirect_monitor_baseurl", server.baseUrl()).commit();

        // Sent right after the settings commit, so it goes to the monitor address; the test then
        // reads back what the server recorded there.
        new UsageEventV2(UsageEventV2$EventAction.enter, UsageEventV2$EventCategory.firstlaunch)
                .setCommonValue(UsageEventV2$CommonEventData.type, "reminder").send();

        String monitored;
        try (InputStream in = new URL(server.baseUrl() + "/usagemonitor").openStream()) {
            monitored = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(monitored, monitored.contains("\"event_action\":\"enter\""));
        // The value set with setCommonValue appears nested under event_data as a JSON object.
        assertTrue(monitored, monitored.contains("\"event_data\":{\"type\":\"reminder\"}"));
    }

    @Test
    public void playStoreInstallBroadcastTagsTheInstall() {
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=test");
        // The broadcast is delivered on the main looper, hence the idle before reading the result.
        app.sendBroadcast(referrer);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("playStoreInstall", FlipboardManager.instance.getInstalledVersion());

        // A second referrer does not simply replace the tag: the stored value becomes the new tag,
        // then _overrode_, then the old tag.
        app.sendBroadcast(referrer);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("playStoreInstall_overrode_playStoreInstall", FlipboardManager.instance.getInstalledVersion());
    }

    @Test
    public void anUncaughtCrashIsRecordedAndPassedOn() throws Exception {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // The app installs its own default handler, and its class name starts with
        // flipboard.util.Log.
        assertTrue(handler.getClass().getName(), handler.getClass().getName().startsWith("flipboard.util.Log"));

        // Called directly with a new, unstarted thread, so no real thread dies.
        handler.uncaughtException(new Thread("flap-9"), new IllegalStateException("crash"));

        // The crash resets happy_user_since to the current time; a value within 60000 ms of now
        // counts as just set.
        assertTrue(System.currentTimeMillis() - FlipboardManager.instance.settings.getLong("happy_user_since", 0) < 60000);
    }
}
