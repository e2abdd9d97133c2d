/*
 * Confirm handler of the remove-comment dialog. It builds a bare FeedItem carrying only the
 * adapter's magazine item id and asks FlipboardManager.removeReply to delete the comment by id. It
 * passes a MagazineConversationThreadCommentsAdapter$2 holding the same adapter and comment, which
 * receives the reply.
 */
package flipboard.gui.section;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.objs.FeedItem;
import flipboard.service.FlipboardManager;

class MagazineConversationThreadCommentsAdapter$1$1 extends FLDialogAdapter {
    final MagazineConversationThreadCommentsAdapter$1 parent;

    MagazineConversationThreadCommentsAdapter$1$1(MagazineConversationThreadCommentsAdapter$1 parent) {
        this.parent = parent;
    }

    @Override
    public final void onPositive(DialogFragment dialog) {
        FeedItem feedItem = new FeedItem();
        feedItem.itemId = parent.adapter.magazineItemId;
        FlipboardManager.instance.removeReply(feedItem, parent.comment.id, new MagazineConversationThreadCommentsAdapter$2(parent.adapter, parent.comment));
    }
}
