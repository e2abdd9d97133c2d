package flipboard.activities;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import flipboard.service.FlipboardManager;
import flipboard.testing.StandInTest;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

@org.robolectric.annotation.Config(shadows = MainActivityTest.ShadowUpdateManager.class)
public class MainActivityTest extends StandInTest {
    @org.robolectric.annotation.Implements(net.hockeyapp.android.UpdateManager.class)
    public static class ShadowUpdateManager {
        @org.robolectric.annotation.Implementation
        protected static void register(android.app.Activity activity, String appId) {
        }
    }

    static void dump(View v, String indent) {
        System.out.println(indent + v.getClass().getSimpleName() + " " + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + " vis=" + v.getVisibility() + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : ""));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }

    @Test
    public void probe() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        FlipboardManager.instance.isTablet = true;
        FlipboardManager.instance.clearFirstLaunch();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
        Intent next = shadowOf(app).getNextStartedActivity();
        while (next != null && !next.getComponent().getClassName().contains("Main")) next = shadowOf(app).getNextStartedActivity();
        System.out.println("next " + next);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        System.out.println("main finishing " + main.isFinishing());
        dump(main.getWindow().getDecorView(), "");
        for (int i = 0; i < 7; i++) { main.viewPager.setCurrentItem(i); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); }
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) { System.out.println("FRAGMENT " + f); if (f.getView() != null) dump(f.getView(), "   "); }
    }
}
