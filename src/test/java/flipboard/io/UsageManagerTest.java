package flipboard.io;

import static flipboard.testing.Reading.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import flipboard.objs.UsageEventV2;
import flipboard.objs.UsageEventV2$CommonEventData;
import flipboard.objs.UsageEventV2$EventAction;
import flipboard.objs.UsageEventV2$EventCategory;
import flipboard.service.FlipboardManager;
import flipboard.testing.StandInTest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

/** Usage: events are stored and uploaded to the server; V2 events to the usage monitor; install tagging; crashes are counted. */
public class UsageManagerTest extends StandInTest {

    @Test
    public void usageEventsAreUploadedToTheServer() throws Exception {
        UsageEvent event = new UsageEvent("event");
        event.putAttribute("id", "widget tap");
        event.send();
        UsageManager.instance.uploadPending(true);
        waitFor(() -> UsageManager.instance.uploadTime > 0);

        assertTrue(UsageManager.instance.uploadTime > 0);
        for (String file : UsageManager.instance.usageDir.list()) {
            assertTrue(file, file.startsWith("current-"));
        }
    }

    @Test
    public void v2EventsGoToTheUsageMonitorWithTheirData() throws Exception {
        List<String> bodies = new CopyOnWriteArrayList<String>();
        HttpServer monitor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 5);
        monitor.createContext("/usagemonitor", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            bodies.add(body.toString(StandardCharsets.UTF_8.name()));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        monitor.start();
        try {
            FlipboardManager.instance.settings.edit().putBoolean("usage_redirect_for_monitoring", true)
                    .putString("usage_redirect_monitor_baseurl", "http://127.0.0.1:" + monitor.getAddress().getPort()).commit();

            new UsageEventV2(UsageEventV2$EventAction.enter, UsageEventV2$EventCategory.firstlaunch)
                    .setCommonValue(UsageEventV2$CommonEventData.type, "reminder").send();

            assertEquals(1, bodies.size());
            String body = bodies.get(0);
            assertTrue(body, body.startsWith("data=[{"));
            assertTrue(body, body.contains("\"event_action\":\"enter\""));
            assertTrue(body, body.contains("\"event_data\":{\"type\":\"reminder\"}"));
        } finally {
            monitor.stop(0);
        }
    }

    @Test
    public void playStoreInstallBroadcastTagsTheInstall() {
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=test");
        app.sendBroadcast(referrer);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("playStoreInstall", FlipboardManager.instance.getInstalledVersion());

        app.sendBroadcast(referrer);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("playStoreInstall_overrode_playStoreInstall", FlipboardManager.instance.getInstalledVersion());
    }

    @Test
    public void anUncaughtCrashIsRecordedAndPassedOn() throws Exception {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler.getClass().getName(), handler.getClass().getName().startsWith("flipboard.util.Log"));

        handler.uncaughtException(new Thread("flap-9"), new IllegalStateException("crash"));

        assertTrue(System.currentTimeMillis() - FlipboardManager.instance.settings.getLong("happy_user_since", 0) < 60000);
    }
}
