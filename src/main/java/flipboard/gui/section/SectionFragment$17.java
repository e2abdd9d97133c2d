/*
 * Background half of addPages: it turns queued feed items into groups and pages, then posts them
 * to the main thread through SectionFragment$17$1. When no groups come before this batch, a cover
 * page goes first, taken from the section's cover item or else from the fragment's coverGroup.
 * Items are consumed from the front of items: plain items go to createGroup and group items to
 * access$2400. Each new group is added to precedingGroups, so later grouping sees it. If the
 * activity is null, nothing is posted and addingPages is cleared.
 */
package flipboard.gui.section;

import flipboard.activities.FlipboardActivity;
import flipboard.objs.FeedItem;
import flipboard.service.FlipboardManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

class SectionFragment$17 implements Runnable {
    /**
     * Caps the loop when appending; prepending ignores this cap and runs until items run out or
     * grouping stops.
     */
    final int batchSize = 5;
    final SectionFragment fragment;
    final boolean hasNewContentAtStart;
    /**
     * Shared with SectionFragment$17$1, which removes items from it once their group is on a page.
     */
    final List groupedItems;
    final ArrayList items;
    final List precedingGroups;
    final boolean prepending;
    final ArrayList prependingItems;
    final boolean scrollToStart;

    SectionFragment$17(SectionFragment sectionFragment, ArrayList arrayList, List list, boolean z, ArrayList arrayList2, boolean z2, boolean z3, List list2) {
        this.fragment = sectionFragment;
        this.items = arrayList;
        this.precedingGroups = list;
        this.prepending = z;
        this.prependingItems = arrayList2;
        this.hasNewContentAtStart = z2;
        this.scrollToStart = z3;
        this.groupedItems = list2;
    }

    @Override
    public void run() {
        SectionPage page = null;
        FlipboardActivity activity = (FlipboardActivity) this.fragment.getActivity();
        if (activity != null) {
            List<Group> pages = new ArrayList(this.batchSize);
            LinkedList<SectionPage> pendingPages = new LinkedList();
            // Ad items are reordered in place before any grouping, so groups are built from the
            // reordered list.
            this.fragment.reorderAdItems(this.items);
            if (this.precedingGroups.isEmpty()) {
                this.fragment.section.log.mark();
                this.fragment.section.log.append("SectionFragment.addPages precedingGroups is empty\n");
                Group group;
                if (this.fragment.section.hasCover()) {
                    this.fragment.section.log.append("SectionFragment.addPages section.hasCover() is true\n");
                    this.fragment.profileItem = this.fragment.section.coverItem;
                    group = new Group(this.fragment.section, this.fragment.getBackupTemplate(), this.fragment.profileItem, true);
                    // The cover item is removed so the loop below does not group it a second time.
                    this.items.remove(this.fragment.profileItem);
                    page = this.fragment.createPage(this.fragment.getActivity(), group);
                    if (this.fragment.section.isPublic()) {
                        page.enableShareMenuItem();
                    }
                    page.updateMenuForSection(this.fragment.section);
                } else if (this.fragment.coverGroup != null) {
                    group = this.fragment.coverGroup;
                    page = this.fragment.createPage(activity, group);
                } else {
                    group = null;
                }
                // The group and its page are added together, which keeps pages and pendingPages
                // aligned.
                if (page != null) {
                    pages.add(group);
                    this.precedingGroups.add(group);
                    pendingPages.add(page);
                }
            }
            int i = 0;
            while (i < this.batchSize || this.prepending) {
                if (this.items.isEmpty()) {
                    this.fragment.section.log.append("SectionFragment.addPages itemsCopy is empty\n");
                    break;
                }
                if (this.items.get(0) == null || !((FeedItem) this.items.get(0)).isGroup()) {
                    // The last argument is true when the section is finished or more than 25 items
                    // remain; for example, 30 items on an unfinished section gives true.
                    Group group = this.fragment.createGroup(this.items, this.precedingGroups, this.prependingItems, this.fragment.getViewWidth(), this.fragment.getViewHeight(), this.fragment.section.isFinished() || this.items.size() > 25);
                    // A null group ends the batch, leaving the remaining items for a later call.
                    if (group == null) {
                        break;
                    }
                    this.fragment.section.log.append("SectionFragment.addPages itemsCopy.get(0) != null && itemsCopy.get(0).isGroup() == false \n");
                    this.fragment.section.log.append("SectionFragment.addPages group created \n");
                    pages.add(group);
                    this.precedingGroups.add(group);
                    pendingPages.add(this.fragment.createPage(activity, group));
                } else {
                    this.fragment.section.log.append("SectionFragment.addPages itemsCopy.get(0) != null && itemsCopy.get(0).isGroup() == true \n");
                    List<Group> createdGroups = SectionFragment.access$2400(this.fragment, (FeedItem) this.items.get(0), this.precedingGroups, this.prependingItems);
                    if (!(createdGroups == null || createdGroups.isEmpty())) {
                        this.precedingGroups.addAll(createdGroups);
                        pages.addAll(createdGroups);
                        for (Group group2 : createdGroups) {
                            pendingPages.add(this.fragment.createPage(activity, group2));
                        }
                        // i counts pages, not items: an item that expands into 3 groups adds 3
                        // here and 1 below, so i goes from 0 to 4 and a batch of 5 can end after
                        // two items.
                        i += createdGroups.size();
                    }
                    // The group item is removed even when it produced no groups, so the loop
                    // cannot stall on it.
                    this.items.remove(0);
                }
                i++;
            }
            FlipboardManager.instance.runOnMainThread(new SectionFragment$17$1(this, pages, pendingPages));
            return;
        }
        this.fragment.section.log.mark();
        this.fragment.section.log.append("Activity is null when creating pages");
        // Cleared so the flag does not stay set when nothing is posted.
        this.fragment.addingPages.set(false);
    }
}
