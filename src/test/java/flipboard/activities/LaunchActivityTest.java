/*
 * Checks that the package's launcher intent targets LaunchActivity, and that on a fresh install
 * that activity finishes after starting FirstRunActivity, which stays open when built from that
 * intent.
 */
package flipboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import flipboard.testing.StandInTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Launch job: on a fresh install the launcher's activity leads to first run, against the stand-in. */
public class LaunchActivityTest extends StandInTest {

    @Test
    public void freshInstallGoesToFirstRun() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LaunchActivity.class.getName(), launcher.getComponent().getClassName());

        Activity launch = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();

        // setup() runs the whole start-up, so the redirect has already happened and the launch
        // activity is finishing.
        assertTrue(launch.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(FirstRunActivity.class.getName(), next.getComponent().getClassName());
        Activity firstRun = Robolectric.buildActivity(FirstRunActivity.class, next).setup().get();
        assertFalse(firstRun.isFinishing());
    }
}
