/*
 * Section-list observer that loadServiceSections creates for one drawer page and one service. A
 * non-empty result is posted to the page through runOnMainThread. A null or empty item list, or
 * any error, shows the page's empty message instead. Only the flipboard service gets the user's
 * flipboard account row placed ahead of its items.
 */
package flipboard.activities;

import flipboard.gui.ContentDrawerView;
import flipboard.objs.ConfigService;
import flipboard.objs.ContentDrawerListItem;
import flipboard.objs.SectionListResult;
import flipboard.service.Account;
import flipboard.service.Flap$SectionListObserver;
import flipboard.service.FlipboardManager;

import java.util.List;

class ContentDrawerActivity$7
        implements Flap$SectionListObserver {
    ContentDrawerActivity$7(ContentDrawerActivity contentDrawerActivity, ContentDrawerView contentDrawerView, ConfigService configService) {
        this.activity = contentDrawerActivity;
        this.view = contentDrawerView;
        this.service = configService;
    }

    @Override
    public final void onResult(SectionListResult v) {
        SectionListResult result = (SectionListResult) v;
        List<ContentDrawerListItem> items = result.getContentItems();
        if (items != null && !items.isEmpty()) {
            // getAccountByService can return null, in which case the runnable adds no account row
            // and only the items appear.
            if (service.serviceId.equals("flipboard")) {
                postSections(items, result.nextPageToken, FlipboardManager.instance.currentUser.getAccountByService("flipboard"));
            } else {
                postSections(items, result.nextPageToken, null);
            }
        } else {
            view.showEmptyMessage();
        }
    }

    @Override
    public final void onError(String error) {
        // Every error, whatever its text, leaves the page showing its empty message and posts
        // nothing.
        view.showEmptyMessage();
    }

    private void postSections(List<ContentDrawerListItem> items, String pageKey, Account accountItem) {
        FlipboardManager.instance.runOnMainThread(new ContentDrawerActivity$7$1(this, accountItem, pageKey, items));
    }

    final ContentDrawerActivity activity;
    final ConfigService service;
    final ContentDrawerView view;
}
