package flipboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import flapserver.FlapServer;
import flipboard.app.FlipboardApplication;
import flipboard.service.FlipboardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Launch job: on a fresh install the launcher's activity leads to first run, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    private FlapServer server;

    @Before
    public void pointAtStandIn() throws Exception {
        server = new FlapServer(0);
        server.start();
        FlipboardApplication.instance.getSharedPreferences("flipboard_settings", 0).edit()
                .putString("server_baseurl", server.baseUrl()).commit();
    }

    @After
    public void stop() {
        server.stop();
        // Robolectric makes a new application for each test in one JVM: end the app's process singletons.
        FlipboardApplication.instance = null;
        FlipboardManager.instance = null;
    }

    @Test
    public void freshInstallGoesToFirstRun() {
        FlipboardApplication app = FlipboardApplication.instance;
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LaunchActivity.class.getName(), launcher.getComponent().getClassName());

        Activity launch = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();

        assertTrue(launch.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(FirstRunActivity.class.getName(), next.getComponent().getClassName());
        Activity firstRun = Robolectric.buildActivity(FirstRunActivity.class, next).setup().get();
        assertTrue(!firstRun.isFinishing());
    }
}
