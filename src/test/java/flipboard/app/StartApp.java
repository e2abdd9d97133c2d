/*
 * Starts the local Flap server on a free port and points the app's server and ad-server settings
 * at it. It then follows the app's chain of started activities from the launch intent, for at most
 * five screens, printing each activity's name and its visible text. The server is stopped in a
 * finally block, so a failing screen does not leave it running.
 */
package flipboard.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import flapserver.FlapServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start (README): the Flap stand-in on 127.0.0.1, then the app in its host, Robolectric:
 * FlipboardApplication from the manifest, the launcher's activity from the launcher intent, with the
 * app's server setting pointed at the stand-in. Prints the visible text of each screen it reaches.
 * Runs only when named: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, and baseUrl then reports the real address.
        FlapServer server = new FlapServer(0);
        server.start();
        try {
            FlipboardApplication app = FlipboardApplication.instance;
            // Committed synchronously before any activity is built, so the first screen already
            // reads the test server's address.
            app.getSharedPreferences("flipboard_settings", 0).edit()
                    .putString("server_baseurl", server.baseUrl())
                    .putString("adserver_baseurl", server.baseUrl())
                    .commit();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // Stops when no activity was started or after five screens, so screens that keep
            // starting each other cannot loop forever.
            for (int screen = 0; intent != null && screen < 5; screen++) {
                ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
                // Falls back to the intent's explicit component when the package manager resolves
                // nothing.
                String name = info != null ? info.activityInfo.name : intent.getComponent().getClassName();
                Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
                ShadowLooper.idleMainLooper();
                System.out.println("== " + name);
                // A screen that finishes during setup, such as one that only forwards, gets its
                // name printed but not its text.
                if (!activity.isFinishing()) {
                    printText(activity.getWindow().getDecorView());
                }
                // The next screen is whatever the current one started; null ends the loop.
                intent = shadowOf(app).getNextStartedActivity();
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Walks the view tree depth first. A view that is not visible cuts off its whole subtree,
     * blank texts are skipped, and newlines are flattened so each text prints on one line.
     */
    private static void printText(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println("   " + text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printText(group.getChildAt(i));
            }
        }
    }
}
