/*
 * Removes a magazine once the user confirms the dialog built in onRemoveButtonClicked. It drops
 * the magazine from the user's list and notifies both the direct listener and the observers. It
 * then deletes the magazine through ShareHelper, removes the row from the visible drawer list, and
 * passes the item's id to confirmRemoveAccount.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;
import android.view.View;

import flipboard.app.R;
import flipboard.gui.ContentDrawerView;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.objs.ContentDrawerListItem;
import flipboard.objs.Magazine;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.service.User$Message;
import flipboard.util.ShareHelper;

/**
 * Handles the remove-magazine dialog. The removal runs in onPositive, its Remove button.
 */
class ContentDrawerActivity$5
        extends FLDialogAdapter {
    ContentDrawerActivity$5(ContentDrawerActivity contentDrawerActivity, String str, ContentDrawerListItem listItem) {
        this.activity = contentDrawerActivity;
        this.key = str;
        this.item = listItem;
    }

    @Override
    public final void onPositive(DialogFragment dialogFragment) {
        super.onPositive(dialogFragment);
        User user = FlipboardManager.instance.currentUser;
        Magazine magazine = user.findMagazineByKey(key);
        // A missing magazine or list skips the local removal, but the ShareHelper delete and list
        // update below still run.
        if (magazine != null && user.magazines != null) {
            int i = user.magazines.indexOf(magazine);
            // indexOf depends on Magazine equality; a negative index is logged, and the list is
            // left unchanged.
            if (i < 0) {
                User.log.error("failed to find magazine for deleting: %s", magazine.magazineId);
            } else {
                user.magazines.remove(i);
                // The listener and the observer both lead to updateMagazineGrid, so with both
                // registered the rows can be rebuilt twice.
                if (user.magazineChangeListener != null) {
                    user.magazineChangeListener.onMagazinesChanged();
                }
                user.notifyObservers(User$Message.MAGAZINES_CHANGED, null);
            }
        }
        ShareHelper.deleteMagazine(key);
        // The cast requires the flipper's current child to be a ContentDrawerView holding this
        // item.
        ContentDrawerView currentView = (ContentDrawerView) activity.pageFlipper.getCurrentView();
        currentView.adapter.removeItem(item);
        // When no magazines remain, the page switches to its empty state: the brief text is set,
        // hasContent is cleared, the empty header is shown and the sticky header is hidden.
        if (FlipboardManager.instance.currentUser.getAllMagazines().isEmpty()) {
            FLStaticTextView headerView = (FLStaticTextView) currentView.findViewById(R.id.empty_list_textview_brief);
            headerView.setText(activity.getString(R.string.empty_magazines_message));
            currentView.hasContent = false;
            currentView.findViewById(R.id.empty_list_header).setVisibility(View.VISIBLE);
            currentView.findViewById(R.id.sticky_header_container).setVisibility(View.GONE);
        }
        // confirmRemoveAccount removes the section with this id and asks about an account only if
        // the id also names an account service.
        String magazineID = Section.getListItemId(item);
        activity.confirmRemoveAccount(magazineID);
    }

    final ContentDrawerActivity activity;
    final String key;
    final ContentDrawerListItem item;
}
