package flipboard.testing;

import flapserver.FlapServer;
import flipboard.app.FlipboardApplication;
import flipboard.service.FlipboardManager;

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
        server = new FlapServer(0);
        server.start();
        app = FlipboardApplication.instance;
        app.getSharedPreferences("flipboard_settings", 0).edit()
                .putString("server_baseurl", server.baseUrl())
                .putString("adserver_baseurl", server.baseUrl())
                .commit();
    }

    @After
    public void stopStandIn() {
        server.stop();
        FlipboardApplication.instance = null;
        FlipboardManager.instance = null;
    }
}
