package flipboard.testing;

import flapserver.FlapServer;
import flipboard.app.FlipboardApplication;
import flipboard.service.Flap$Request;
import flipboard.service.FlipboardManager;

import java.util.TimerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the tests that run the app under Robolectric against the Flap stand-in: the stand-in on
 * 127.0.0.1, the app's server settings pointed at it, and the app's process singletons ended after
 * each test (Robolectric makes a new application for each test in one JVM).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
    protected FlapServer server;
    protected FlipboardApplication app;

    @Before
    public void startStandIn() throws Exception {
        // Port 0 lets the system pick a free port, which baseUrl then reports.
        server = new FlapServer(0);
        server.start();
        app = FlipboardApplication.instance;
        // commit writes the settings at once, before the reloads below ask the server.
        app.getSharedPreferences("flipboard_settings", 0).edit()
                .putString("server_baseurl", server.baseUrl())
                .putString("adserver_baseurl", server.baseUrl())
                .commit();
        // the static files the app asked for at its start, before it was pointed here, come from the
        // stand-in now, so that no late retry replaces them while a test runs
        for (String name : new String[] {"config.json", "services.json", "dynamicStrings.json", "apiClients.json", "contentGuide.json"}) {
            FlipboardManager.instance.watchRemoteFile(name, null).reload();
        }
        awaitRequests();
    }

    /** waits for the app's requests under way to end */
    protected static void awaitRequests() throws InterruptedException {
        // One 30 s deadline is shared by all the joins, so all request threads together wait no
        // longer than that.
        long end = System.nanoTime() + 30_000_000_000L;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof Flap$Request) {
                // The remaining time in milliseconds, kept at least 1 because join(0) would wait
                // without limit.
                thread.join(Math.max(1, (end - System.nanoTime()) / 1_000_000));
            }
        }
    }

    @After
    public void stopStandIn() throws InterruptedException {
        server.stop();
        // the app's requests still under way end (their server gone) while this test's app is the one
        // they report to, not the next test's
        awaitRequests();
        // nor do its timed tasks (an account's delayed save) fire on the next test's app: a task that
        // throws ends the app's timer (which refuses cancel()) and drops the tasks still waiting
        if (FlipboardManager.instance != null) {
            // A zero delay puts this task behind any task that is already due.
            FlipboardManager.instance.sharedTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    throw new IllegalStateException("the test is over");
                }
            }, 0);
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread.getName().equals("shared-timer")) {
                    // The timer thread is found by its name and given up to 10 s to end after the
                    // throwing task.
                    thread.join(10_000);
                }
            }
        }
        // These are cleared only after the threads that report to them have been awaited.
        FlipboardApplication.instance = null;
        FlipboardManager.instance = null;
    }
}
