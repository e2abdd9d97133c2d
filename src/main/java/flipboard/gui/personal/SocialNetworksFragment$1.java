/*
 * Carries a finished item list and, when run, replaces the adapter's items with it in one setItems
 * call; whoever posts it picks the thread it runs on.
 */
package flipboard.gui.personal;

import flipboard.objs.ContentDrawerListItem;

import java.util.List;

/**
 * Shows the service list built from a fresh services.json, on the main thread.
 */
class SocialNetworksFragment$1 implements Runnable {
    final SocialNetworksFragment fragment;
    final List<ContentDrawerListItem> items;

    SocialNetworksFragment$1(SocialNetworksFragment fragment, List<ContentDrawerListItem> items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void run() {
        fragment.adapter.setItems(items);
    }
}
