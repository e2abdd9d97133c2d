/*
 * Main-thread half of addPages: it takes the groups and the matching pre-built pages from
 * SectionFragment$17 and inserts both into the fragment, at the front when prepending and at the
 * end otherwise. pages and pendingPages are parallel lists consumed in the same order, so each
 * page removed from pendingPages pairs with the group at the same position. While a flip is
 * running, each pass inserts at most one page and reposts itself 200 ms later. Once flips stop, it
 * adds the rest, updates the scrubber and current page, and clears addingPages. It may then append
 * a synthetic action-refresh page or put the loading page into its no-content state.
 */
package flipboard.gui.section;

import flipboard.gui.flipping.FlipTransitionViews;
import flipboard.gui.flipping.FlippingContainer;
import flipboard.objs.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.util.Log;

import java.util.LinkedList;
import java.util.List;

class SectionFragment$17$1 implements Runnable {
    final SectionFragment$17 outer;
    final List pages;
    final LinkedList pendingPages;

    SectionFragment$17$1(SectionFragment$17 sectionFragment$17, List list, LinkedList linkedList) {
        this.outer = sectionFragment$17;
        this.pages = list;
        this.pendingPages = linkedList;
    }

    /**
     * Removes the items now on a page from the groupedItems list shared with SectionFragment$17,
     * and drops the group's page box from the fragment's sidebar list. It must run on the UI
     * thread, which checkUiThread checks.
     */
    private void removeGroupItems(Group group) {
        this.outer.fragment.flipboardManager.checkUiThread("SectionFragment:removeItemsForGroup");
        // A franchise group is tracked by its single meta item. Otherwise each item is removed,
        // except that a list-type item removes all of its franchise items rather than itself.
        if (group.franchiseMeta == null || group.franchiseMeta.feedItem == null) {
            for (FeedItem item : group.items) {
                if ("list".equals(item.itemType)) {
                    this.outer.groupedItems.removeAll(item.franchiseItems);
                } else {
                    this.outer.groupedItems.remove(item);
                }
            }
        } else {
            this.outer.groupedItems.remove(group.franchiseMeta.feedItem);
        }
        if (group.pagebox != null) {
            this.outer.fragment.sidebarGroups.remove(group.pagebox);
        }
    }

    /**
     * Sets the page's scrubber, partner flag and section, binds its items, inserts it at position,
     * and marks the container full-bleed when the group's first item fills the page.
     */
    private void addPageToViews(FlipTransitionViews views, int position, SectionPage page) {
        page.setScrubber(this.outer.fragment.scrubber);
        page.setIsOpenedFromThirdParty(this.outer.fragment.launchedFromPartner);
        page.setSection(this.outer.fragment.section);
        page.bindItems();
        FlippingContainer container = views.addFlippableView(position, page);
        if (page.group.hasFullFirstItem()) {
            container.fullBleed = true;
        }
    }

    @Override
    public void run() {
        // Prepending inserts from index 0; appending starts after the existing groups, so with 12
        // groups the first new page goes to index 12.
        int firstGroupIndex;
        if (this.outer.prepending) {
            firstGroupIndex = 0;
        } else {
            firstGroupIndex = this.outer.fragment.groups.size();
        }
        // When the access$2800 check for the synthetic-client-profile-page type is true and pages
        // are being prepended, insertion starts at 1, which keeps index 0 in place.
        if (SectionFragment.access$2800(this.outer.fragment, "synthetic-client-profile-page") && this.outer.prepending) {
            firstGroupIndex = 1;
        }
        FlipTransitionViews views = this.outer.fragment.getFlipViews();
        // Without flip views the batch is dropped, but addingPages is still reset so the flag does
        // not stay set.
        if (views == null) {
            this.outer.fragment.section.log.mark();
            this.outer.fragment.section.log.append("Flipper was null when trying to add newly created pages");
            this.outer.fragment.addingPages.set(false);
            return;
        }
        if (!this.pages.isEmpty()) {
            if (views.getRunningFlips() > 0) {
                // While flipping, only append a single page once the user reaches the last one, then retry later
                if (views.getCurrentViewIndex() == views.getNumberOfPages() - 1) {
                    // The page and its group are taken from the front of their lists together, so
                    // the retry pass does not add them again.
                    addPageToViews(views, firstGroupIndex, (SectionPage) this.pendingPages.removeFirst());
                    Group group = (Group) this.pages.remove(0);
                    this.outer.fragment.addGroupAt(firstGroupIndex, group);
                    removeGroupItems(group);
                    this.outer.fragment.setScrubberPageCount(this.outer.fragment.groups.size());
                    if (this.outer.prepending) {
                        // Prepending pushes the existing pages one slot to the right, so
                        // currentPage is advanced to stay on the page the reader is viewing.
                        this.outer.fragment.currentPage++;
                        this.outer.fragment.setScrubberPosition(this.outer.fragment.currentPage);
                    }
                    for (FlippingContainer container : views.getFlippableViews()) {
                        container.refresh();
                    }
                    views.postTextureCheck(200);
                }
                // Reposts this same runnable after 200 ms. It keeps retrying until no flip is
                // running, then falls through to the bulk path below.
                FlipboardManager.instance.postToMainAfter(200, this);
                return;
            }
            this.outer.fragment.hideLoadingPage();
            int count = 0;
            // Each page goes to firstGroupIndex plus its position in the batch; for example,
            // appending three groups after 12 fills indexes 12, 13 and 14.
            for (Group group : (List<Group>) this.pages) {
                addPageToViews(views, firstGroupIndex + count, (SectionPage) this.pendingPages.removeFirst());
                this.outer.fragment.addGroupAt(firstGroupIndex + count, group);
                removeGroupItems(group);
                count++;
            }
            this.outer.fragment.setScrubberPageCount(this.outer.fragment.groups.size());
            // When prepending, currentPage moves forward by the number of pages added if the
            // section has no more pages, or if every new page lands at or before currentPage. For
            // example, 3 pages from index 0 with currentPage 5 gives 8.
            if (this.outer.prepending && (!this.outer.fragment.section.hasMorePages() || firstGroupIndex + count <= this.outer.fragment.currentPage)) {
                this.outer.fragment.currentPage += this.pages.size();
                this.outer.fragment.setScrubberPosition(this.outer.fragment.currentPage);
            }
            for (FlippingContainer container : views.getFlippableViews()) {
                container.refresh();
            }
            views.postTextureCheck(0);
        }
        // Each path that reaches this point clears addingPages, even when pages was empty; finding
        // it already false only produces a warning.
        if (!this.outer.fragment.addingPages.getAndSet(false)) {
            Log.mainLog.warn("Oops: just done updating, but according to the boolean we weren't updating at all.", new Object[0]);
        }
        this.outer.fragment.checkViewCount("adding pages");
        // When new content sits at the start, the flip views jump to their end if scrollToStart is
        // set, or to index 0 otherwise. The fragment's own index is set to 0 in both cases.
        if (this.outer.hasNewContentAtStart) {
            if (this.outer.scrollToStart) {
                views.jumpToEnd();
            } else {
                views.setCurrentViewIndex(0);
            }
            this.outer.fragment.setCurrentViewIndex(0);
        }
        this.outer.fragment.tryCreateAdPage(this.outer.fragment.adManager);
        this.outer.fragment.fetchMoreIfNeeded();
        this.outer.fragment.section.log.append("* SectionFragment.addPages ungroupedItems size" + this.outer.fragment.ungroupedItems.size() + ", prependingItems.size " + this.outer.fragment.pendingPageItems.size() + ", groupedItems.size " + this.outer.fragment.groups.size() + " precedingGroups.size " + this.outer.precedingGroups.size() + "\n");
        // An action-refresh page is appended when the section asks for one. It is also appended
        // when a flip to the start is pending, the section is finished, and no ungrouped items
        // remain.
        if (this.outer.fragment.section.actionRefresh || (this.outer.fragment.flipToStartPending && this.outer.fragment.section.isFinished() && this.outer.fragment.ungroupedItems.isEmpty())) {
            this.outer.fragment.section.log.append("* SectionFragment.addPages endPage = true, actionRefresh " + this.outer.fragment.section.actionRefresh + ", hasNewContentAtStart " + this.outer.fragment.flipToStartPending + ", section.isEOF() " + this.outer.fragment.section.isFinished() + ", ungroupedItems.isEmpty() " + this.outer.fragment.ungroupedItems.isEmpty() + "\n");
            // The page is added only if the flip views and their list exist, the last container
            // holds a child, and the fragment does not need a refresh.
            if (!(this.outer.fragment.flipViews == null || this.outer.fragment.flipViews.getFlippableViews() == null || ((FlippingContainer) this.outer.fragment.flipViews.getFlippableViews().get(this.outer.fragment.flipViews.getFlippableViews().size() - 1)).getChild() == null || this.outer.fragment.needsRefresh)) {
                SectionFragment.access$4700(this.outer.fragment);
                FeedItem actionRefreshItem = new FeedItem();
                actionRefreshItem.itemType = "synthetic-action-refresh";
                actionRefreshItem.title = "synthetic-action-refresh";
                Group group = new Group(this.outer.fragment.section, this.outer.fragment.getBackupTemplate(), actionRefreshItem, false);
                this.outer.fragment.addGroup(group);
                SectionPage actionRefreshPage = SectionFragment.access$2200(this.outer.fragment, this.outer.fragment.flipViews.getContext(), group);
                actionRefreshPage.setSection(this.outer.fragment.section);
                actionRefreshPage.setScrubber(this.outer.fragment.scrubber);
                this.outer.fragment.flipViews.addFlippableView(-1, actionRefreshPage);
            }
        } else {
            this.outer.fragment.section.log.append("* SectionFragment.addPages endPage = false, actionRefresh " + this.outer.fragment.section.actionRefresh + ", hasNewContentAtStart " + this.outer.fragment.flipToStartPending + ", section.isEOF() " + this.outer.fragment.section.isFinished() + ", ungroupedItems.isEmpty() " + this.outer.fragment.ungroupedItems.isEmpty() + "\n");
        }
        // When there are no groups and a loading page exists, the loading page switches to its
        // no-content state. Profile sections skip this unless the widget hint should be shown.
        if (this.outer.fragment.groups.isEmpty() && this.outer.fragment.loadingPage != null) {
            if (!"profile".equals(this.outer.fragment.section.meta.type) || FlipboardManager.instance.shouldShowWidgetHint()) {
                this.outer.fragment.loadingPage.setNoContent();
                this.outer.fragment.section.log.append("SectionFragment.addPages runOnUIThread() loadingPage.setNoContent() was called\n");
            }
        }
    }
}
