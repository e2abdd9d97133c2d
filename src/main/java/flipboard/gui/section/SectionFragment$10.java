/*
 * Builds one SectionPage for each group except the entry at groupsIndex, then posts the list to
 * the main thread through SectionFragment$10$1, which inserts the pages around flipIndex. Ad
 * groups become SectionAdPage objects that hold an AdItem loaded at the width and height in size.
 * All other groups go through the fragment's createPage. If the fragment has no activity, nothing
 * is built or posted.
 */
package flipboard.gui.section;

import android.graphics.Point;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import flipboard.gui.item.AdItem;
import flipboard.service.FLAdManager$AdAsset;
import flipboard.service.FlipboardManager;

import java.util.ArrayList;
import java.util.List;

class SectionFragment$10 implements Runnable {
    final SectionFragment fragment;
    final int flipIndex;
    final List groups;
    final int groupsIndex;
    final Point size;

    SectionFragment$10(SectionFragment sectionFragment, List list, int i, Point point, int i2) {
        this.fragment = sectionFragment;
        this.groups = list;
        this.groupsIndex = i;
        this.size = point;
        this.flipIndex = i2;
    }

    @Override
    public void run() {
        // The capacity is only a hint: the final list can be shorter than groups.
        List<SectionPage> pages = new ArrayList(this.groups.size());
        FragmentActivity activity = this.fragment.getActivity();
        if (activity != null) {
            for (int i = 0; i < this.groups.size(); i++) {
                // The group at groupsIndex is skipped, so it gets no new page.
                if (i != this.groupsIndex) {
                    Group group = (Group) this.groups.get(i);
                    if (group instanceof Group$AdGroup) {
                        FLAdManager$AdAsset adAsset = ((Group$AdGroup) group).adAsset;
                        // An ad group with a null asset produces no page, so every later page
                        // moves down one position in the list.
                        if (adAsset.asset != null) {
                            SectionPage page = new SectionAdPage(activity, group, adAsset.ad, this.fragment.isTopLevel);
                            // The inflated view must be an AdItem, or the cast throws.
                            AdItem tabletAdItem = (AdItem) View.inflate(activity, 2130903174, null);
                            tabletAdItem.loadAsset(adAsset, this.size.x, this.size.y);
                            page.addItemView(tabletAdItem);
                            page.isTopicFeed = true;
                            pages.add(page);
                        }
                    } else {
                        SectionPage page2 = this.fragment.createPage(activity, group);
                        pages.add(page2);
                    }
                }
            }
            // Views are only changed on the main thread, so insertion is handed off there.
            FlipboardManager.instance.runOnMainThread(new SectionFragment$10$1(this, pages));
        }
    }
}
