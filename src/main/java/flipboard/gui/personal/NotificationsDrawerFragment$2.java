/*
 * Runnable that swaps the notifications adapter's contents for a list built by loadItems.
 * loadItems hands it to runOnMainThread instead of setting the adapter itself.
 */
package flipboard.gui.personal;

import java.util.List;

class NotificationsDrawerFragment$2 implements Runnable {
    final NotificationsDrawerFragment fragment;
    final List items;

    NotificationsDrawerFragment$2(NotificationsDrawerFragment notificationsDrawerFragment, List list) {
        fragment = notificationsDrawerFragment;
        items = list;
    }

    @Override
    public void run() {
        fragment.adapter.setItems(this.items);
    }
}
