/*
 * Handles taps on the section grid. The last tile leads elsewhere depending on the root screen
 * style: in Feed_First it closes the left drawer and opens the right one, and in TAB it switches
 * the main pager to page 3. A placeholder section starts the service login screen for its service.
 * Any other section is opened through the activity that matches the root style.
 */
package flipboard.gui.personal;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import flipboard.activities.GenericFragmentActivity;
import flipboard.activities.MainActivity;
import flipboard.activities.SectionTabletActivity;
import flipboard.activities.ServiceLoginActivity;
import flipboard.objs.UsageEventV2$SectionNavFrom;
import flipboard.service.FlipboardManager;
import flipboard.service.FlipboardManager$RootScreenStyle;
import flipboard.service.Section;

class TocDrawerGridFragment$3 implements android.widget.AdapterView.OnItemClickListener
{

    final TocDrawerGridFragment fragment;

    TocDrawerGridFragment$3(TocDrawerGridFragment tocdrawergridfragment)
    {
        fragment = tocdrawergridfragment;
    }

    public void onItemClick(AdapterView adapterview, View view, int position, long id)
    {
        // Taps that arrive while the fragment is detached are ignored, since every branch needs
        // the activity.
        if (fragment.getActivity() != null)
        {
            if (fragment.adapter.isLastItem(position))
            {
                FlipboardManager$RootScreenStyle rootscreenstyle = FlipboardManager.instance.getRootScreenStyle();
                if (rootscreenstyle == FlipboardManager$RootScreenStyle.Feed_First)
                {
                    // The casts assume the hosting activity matches the root style; a different
                    // activity type throws ClassCastException.
                    DrawerLayout drawerlayout = ((SectionTabletActivity)fragment.getActivity()).drawerLayout;
                    drawerlayout.closeDrawer(Gravity.LEFT);
                    ((SectionTabletActivity)fragment.getActivity()).openRightDrawer();
                } else
                if (rootscreenstyle == FlipboardManager$RootScreenStyle.TAB)
                {
                    ((MainActivity)fragment.getActivity()).viewPager.setCurrentItem(3);
                }
            } else
            {
                Section section = fragment.adapter.getSection(position);
                // Placeholder sections ask the user to log in to the service instead of opening
                // content, passing the service name and a discovery-origin extra.
                if (section.meta.isPlaceholder)
                {
                    Intent intent = new Intent(fragment.getActivity(), ServiceLoginActivity.class);
                    intent.putExtra("service", section.tocSection.service);
                    intent.putExtra("extra_content_discovery_from_source", "usageSocialLoginOriginSocialPane");
                    fragment.startActivity(intent);
                } else
                if (!GenericFragmentActivity.showFollowList(section))
                {
                    // Reached only when showFollowList returned false; root styles other than
                    // Feed_First and TAB leave the tap with no effect.
                    FlipboardManager$RootScreenStyle sectionRootStyle = FlipboardManager.instance.getRootScreenStyle();
                    if (sectionRootStyle == FlipboardManager$RootScreenStyle.Feed_First)
                    {
                        ((SectionTabletActivity)fragment.getActivity()).showSection(fragment.adapter.getSection(position), UsageEventV2$SectionNavFrom.user_section_list.toString());
                        return;
                    }
                    if (sectionRootStyle == FlipboardManager$RootScreenStyle.TAB)
                    {
                        ((MainActivity)fragment.getActivity()).openSection(fragment.adapter.getSection(position), UsageEventV2$SectionNavFrom.user_section_list.toString());
                        return;
                    }
                }
            }
        }
    }
}
