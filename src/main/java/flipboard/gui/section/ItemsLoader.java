/*
 * Rebuilds the fragment's item list from any extra items followed by the section's items. It hands
 * the list to the fragment, fetches more if the fragment asks for it, and then updates the views.
 */
package flipboard.gui.section;

import flipboard.objs.FeedItem;

import java.util.ArrayList;
import java.util.List;

class ItemsLoader implements Runnable {
    final SectionFragment fragment;
    final boolean refresh;

    ItemsLoader(SectionFragment fragment, boolean refresh) {
        this.fragment = fragment;
        this.refresh = refresh;
    }

    @Override
    public void run() {
        List arrayList = new ArrayList();
        if (this.fragment.extraItems != null) {
            arrayList.addAll(this.fragment.extraItems);
        }
        arrayList.addAll(this.fragment.section.getItems());
        // On a refresh of a section with a profile sidebar, the first item feeds the profile item,
        // and it is dropped from the list if the profile group already holds it.
        if (this.refresh && this.fragment.section.hasProfileSidebar() && !arrayList.isEmpty()) {
            FeedItem feedItem = (FeedItem) arrayList.get(0);
            this.fragment.updateProfileItem(feedItem);
            if (this.fragment.profileGroup != null && this.fragment.profileGroup.items.contains(feedItem)) {
                arrayList.remove(feedItem);
            }
        }
        this.fragment.processNewItems(arrayList, this.refresh);
        if (this.fragment.shouldFetchMore()) {
            this.fragment.fetchMore(false, true);
        }
        this.fragment.updateViews();
    }
}
