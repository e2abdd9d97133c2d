/*
 * Records the current user's share of an item in its local commentary. A "share" entry is added at
 * the front and shareCount raised, unless this account already has one; observers are notified in
 * both cases.
 */
package flipboard.objs;

import flipboard.service.Account;
import flipboard.service.FlipboardManager;

public class FeedItemShareTask implements Runnable {
    final FeedItem item;

    public FeedItemShareTask(FeedItem _item) {
        this.item = _item;
    }

    @Override
    public void run() {
        item.ensureCommentaryItem();
        // Looked up by serviceId; with no account nothing changes and no notification is sent.
        Account account = FlipboardManager.instance.currentUser.getAccountByService(item.serviceId);
        if (account != null) {
            boolean hasLocalComment = false;
            CommentaryResult$Item commentaryItem = item.commentaryItem;
            if (account != null) {
                for (CommentaryResult$Item$Commentary commentary : commentaryItem.commentaries) {
                    if ("share".equals(commentary.type) && account.matchesService(commentary.service, commentary.authorId)) {
                        hasLocalComment = true;
                        break;
                    }
                }
            }

            // Prevents a second share entry for the same account.
            if (!hasLocalComment) {
                CommentaryResult$Item$Commentary localComment = new CommentaryResult$Item$Commentary().fillFromAccount("share", null, account);
                commentaryItem.commentaries.add(0, localComment);
                commentaryItem.shareCount++;
            }
            item.notifyCommentaryChanged();
        }
    }
}
