/*
 * Tabbed home screen: a ViewPager fed by TabPagerAdapter under a SlidingTabLayout, with tab
 * placement and tab color taken from flipboard_settings. openSection and onBrickClicked open
 * sections from here, adding a section to the current user when the user lacks it. Every
 * swipe-back is declined.
 */
package flipboard.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import flipboard.gui.FLToast;
import flipboard.gui.personal.TabPagerAdapter;
import flipboard.gui.tabs.SlidingTabLayout;
import flipboard.io.NetworkManager;
import flipboard.objs.ContentDrawerListItem;
import flipboard.objs.UsageEventV2$SectionNavFrom;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.JavaUtil;
import flipboard.util.Log;

import net.hockeyapp.android.UpdateManager;

public class MainActivity extends FlipboardActivity {
    public ViewPager viewPager;

    public MainActivity() {
        super();
    }

    @Override
    public final boolean onSwipeBack() {
        return false;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences navSettings = this.getSharedPreferences("flipboard_settings", 0);
        boolean bottomTabs = navSettings.getBoolean("settings_bottom_tabs", false);
        // settings_bottom_tabs picks between two layouts; both must contain the pager and tab
        // views looked up below.
        this.setContentView((bottomTabs ? 2130903215 : 2130903216));
        this.viewPager = (ViewPager)this.findViewById(2131100197);
        TabPagerAdapter adapter = new TabPagerAdapter(this.getApplicationContext(), this.fragmentManager);
        this.viewPager.setAdapter(adapter);
        // The limit equals the page count, so every tab page stays alive while off screen.
        this.viewPager.setOffscreenPageLimit(adapter.pageCount);
        SlidingTabLayout slidingTabLayout = (SlidingTabLayout)this.findViewById(2131100196);
        if(navSettings.getBoolean("settings_dark_tabs", false)) {
            slidingTabLayout.setBackgroundColor(this.getResources().getColor(2131230848));
        }

        slidingTabLayout.setViewPager(this.viewPager);
        if(FlipboardManager.instance.isTablet) {
            Log log = Log.mainLog;
            UpdateManager.register(this, "YOUR_HOCKEYAPP_APP_ID");
        }
    }

    public final void openSection(Section section, String from) {
        // Without a usable network, only a failure toast shows and nothing opens.
        if(!NetworkManager.instance.isNetworkUsable()) {
            FLToast.showFailureToast(this, this.getString(2131493381));
        }
        else {
            Bundle args = new Bundle();
            // A blank from is only logged; the launch goes ahead without a source.
            if(JavaUtil.isBlank(from)) {
                this.activitiesLog.debug("\"from\" source not provided for section view event with identifier %s", section.getSectionId());
            }
            else {
                args.putString("source", from);
            }

            Intent intent = section.getLaunchIntent(this, args);
            intent.putExtra("update_section_if_needed", true);
            // Looking up by remote id keeps the section from being added to the user twice.
            if(FlipboardManager.instance.currentUser.findSectionById(section.tocSection.remoteId) == null) {
                FlipboardManager.instance.currentUser.addSection(section);
            }

            this.startActivity(intent);
        }
    }

    public void onBrickClicked(View view) {
        // The clicked view's tag must be a ContentDrawerListItem.
        this.openSection(Section.fromListItem(((ContentDrawerListItem)view.getTag())), UsageEventV2$SectionNavFrom.simple_content_guide.toString());
    }
}
