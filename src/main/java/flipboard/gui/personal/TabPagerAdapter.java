/*
 * Supplies the seven pages of a tabbed main screen and their titles, matched by position.
 * Positions 0 to 5 each have their own fragment and title, and any other position gets Settings.
 * The "settings_topic_feed" setting decides both the title and the content of page 1, and some
 * pages register a detached section for the current user as they are created.
 */
package flipboard.gui.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import flipboard.activities.SettingsFragment;
import flipboard.gui.discovery.RightDrawerDiscoveryFragment;
import flipboard.gui.section.SectionFragment;
import flipboard.gui.section.SectionFragmentScrolling;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private Context context;
    /**
     * Fixed page count; titles and fragments are chosen by position, so adding a page means
     * changing both methods.
     */
    public final int pageCount = 7;

    /**
     * Positions follow the same order as getItem; any position from 6 up is titled "Settings".
     */
    @Override
    public final CharSequence getPageTitle(int position) {
        if (position == 2) {
            return "Following";
        }
        if (position == 1) {
            return FlipboardManager.instance.settings.getBoolean("settings_topic_feed", false) ? "Topic Feed" : "Cover Stories";
        } else if (position == 0) {
            return "Daily Edition";
        } else {
            if (position == 3) {
                return "Discover";
            }
            if (position == 5) {
                return "Profile";
            }
            if (position == 4) {
                return "Notifications";
            }
            return "Settings";
        }
    }

    public TabPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public final int getCount() {
        return this.pageCount;
    }

    /**
     * Builds a new fragment for each position that is asked for; page 2 is the grid of followed
     * sections and page 5 is the magazines list.
     */
    @Override
    public final Fragment getItem(int position) {
        if (position == 2) {
            return new TocDrawerGridFragment();
        }
        if (position == 0) {
            // The daily page is a fixed section, registered as detached before the scrolling
            // fragment is made for it.
            Section daily = new Section("flipboard/curator%2Fmagazine%2FGprEmCNkTBKyT3ITUDHzxA%3Am%3A142274591", null, null, null, false);
            FlipboardManager.instance.currentUser.addDetachedSection(daily);
            return SectionFragmentScrolling.newInstance(daily);
        } else if (position == 1) {
            SectionFragment fragment = new SectionFragment();
            Section topicsCoverSection;
            // With the topic-feed setting on, page 1 shows a newly registered topic mix section;
            // otherwise it shows the user's cover section.
            if (FlipboardManager.instance.settings.getBoolean("settings_topic_feed", false)) {
                topicsCoverSection = new Section("auth/flipboard/flirt/tmix", null, null, null, false);
                FlipboardManager.instance.currentUser.addDetachedSection(topicsCoverSection);
            } else {
                topicsCoverSection = FlipboardManager.instance.currentUser.coverSection;
            }
            Bundle args = new Bundle();
            args.putString("source", "MainActivity");
            // The fragment's arguments are the extras of the section's launch intent, marked as
            // top level.
            Intent intent = topicsCoverSection.getLaunchIntent(this.context, args);
            intent.putExtra("extra_is_top_level", true);
            fragment.setArguments(intent.getExtras());
            return fragment;
        } else if (position == 3) {
            return new RightDrawerDiscoveryFragment();
        } else {
            if (position == 5) {
                return new MagazinesDrawerFragment();
            }
            if (position == 4) {
                return new NotificationsDrawerFragment();
            }
            return new SettingsFragment((byte) 0);
        }
    }
}
