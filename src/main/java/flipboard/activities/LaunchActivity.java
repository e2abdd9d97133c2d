/*
 * A launch trampoline with no screen of its own: it fixes the orientation, logs widget taps, then
 * starts either the first-run flow or the root screen and finishes at once. createLaunchIntent
 * picks the root screen from FlipboardManager's root screen style and takes the source tag as a
 * parameter.
 */
package flipboard.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FlipboardFragmentActivity;

import flipboard.app.FlipboardApplication;
import flipboard.objs.UsageEventV2$SectionNavFrom;
import flipboard.service.FlipboardManager;
import flipboard.service.FlipboardManager$RootScreenStyle;
import flipboard.service.Section;
import flipboard.widget.FlipboardWidgetManager;

public class LaunchActivity extends FlipboardFragmentActivity {
    private FlipboardManager manager;

    public LaunchActivity() {
        super();
        this.manager = FlipboardManager.instance;
    }

    protected void onCreate(Bundle savedInstanceState) {
        String launchFrom;
        boolean portrait;
        super.onCreate(savedInstanceState);
        // Rotation is free on tablets or when always_allow_rotation is set; otherwise the screen
        // is held in portrait.
        if(FlipboardApplication.instance.tabletMode || this.manager.settings.getBoolean("always_allow_rotation", false)) {
            portrait = false;
        }
        else {
            portrait = true;
        }

        if(portrait) {
            this.setRequestedOrientation(1);
        }
        else {
            this.setRequestedOrientation(2);
        }

        // The assignment and the null check share one condition, so a missing launch_from skips
        // the widget log.
        if((launchFrom = this.getIntent().getStringExtra("launch_from")) != null && launchFrom.equals("widget")) {
            FlipboardWidgetManager.logWidgetTap(this.getIntent(), null, null);
        }

        if(LaunchActivity.isFirstLaunch()) {
            Intent firstIntent = new Intent(this, FirstRunActivity.class);
            firstIntent.addFlags(0x20000);
            this.startActivity(firstIntent);
        }
        else {
            this.startActivity(LaunchActivity.createLaunchIntent(this, UsageEventV2$SectionNavFrom.startup.toString()));
        }

        // Turns off the transition animation, and finish removes this activity, so Back does not
        // return to it.
        this.overridePendingTransition(0, 0);
        this.finish();
    }

    public static Intent createLaunchIntent(Context context, String from) {
        Intent launchIntent;
        FlipboardManager$RootScreenStyle rootStyle = FlipboardManager.instance.getRootScreenStyle();
        if(rootStyle == FlipboardManager$RootScreenStyle.Feed_First) {
            Section launchSection = FlipboardManager.instance.currentUser.homeSection;
            Bundle args = new Bundle();
            args.putString("source", from);
            launchIntent = launchSection.getLaunchIntent(context, args);
            // Marks the home feed as the top-level screen.
            launchIntent.putExtra("extra_is_top_level", true);
        }
        else if(rootStyle == FlipboardManager$RootScreenStyle.TAB) {
            launchIntent = new Intent(context, MainActivity.class);
        }
        else {
            launchIntent = new Intent(context, TOCActivity.class);
        }

        return launchIntent;
    }

    /**
     * Defaults to true, so the first-run screen shows until do_first_launch is stored as false.
     */
    public static boolean isFirstLaunch() {
        return FlipboardManager.instance.settings.getBoolean("do_first_launch", true);
    }
}
