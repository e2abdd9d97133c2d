/*
 * Runnable that fills a service's drawer page with fetched section items. An optional account row
 * goes first, then the next-page key is stored on the view, then every item is appended in list
 * order. The section-list observer posts it from postSections.
 */
package flipboard.activities;

import flipboard.objs.ContentDrawerListItem;
import flipboard.service.Account;

import java.util.Iterator;
import java.util.List;

class ContentDrawerActivity$7$1
        implements Runnable {
    ContentDrawerActivity$7$1(ContentDrawerActivity$7 observer, Account account, String pageKey, List items) {
        this.parent = observer;
        this.account = account;
        this.pageKey = pageKey;
        this.items = items;
    }

    @Override
    public void run() {
        if (account != null) {
            parent.view.adapter.addItem(account);
        }
        parent.view.setPageKey(pageKey);
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            parent.view.adapter.addItem((ContentDrawerListItem) iterator.next());
        }
    }

    final ContentDrawerActivity$7 parent;
    final Account account;
    final String pageKey;
    final List items;
}
