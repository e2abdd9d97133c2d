/*
 * One commented-on item with its commentaries, feed items and counters. create builds an instance
 * with empty lists, which hasLiked and mergeCommentsFrom need because they iterate commentaries
 * without a null check. mergeCommentsFrom folds this item's commentaries into another item, and
 * hasChanged compares counters between two items.
 */
package flipboard.objs;

import flipboard.service.Account;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CommentaryResult$Item extends Base {
    public int commentCount;
    public List<CommentaryResult$Item$Commentary> commentaries;
    public List<FeedItem> feedItems;
    public int flagCount;
    public String id;
    public List<String> mentions;
    public int likeCount;
    public int likeTotal;
    public int pageIndex;
    public int pageSize;
    public int position;
    public int rank;
    public int replyCount;
    public int repostCount;
    public int score;
    public int shareCount;
    public String title;
    public int unreadCount;
    public String url;
    public long updatedAt;
    public int viewCount;
    public int subscribersCountl;
    public int sharedwithCount;
    public int itemCount;
    public int contributorCount;
    public String commentsPageKey;
    public String likesPageKey;
    public List<String> metrics;
    public long ttl;
    public int allItemsFlipCount;
    public int allItemsViewCount;
    public int allItemsShareCount;
    public int allItemsLikeCount;
    public int allItemsCommentCount;
    public int genericCount;
    public int subscribersCount;

    public static CommentaryResult$Item create() {
        CommentaryResult$Item item = new CommentaryResult$Item();
        item.commentaries = new ArrayList<>();
        item.feedItems = new ArrayList<>();
        return item;
    }

    /**
     * Adds this item's commentaries to item's list, skipping any whose toString JSON matches one
     * already present. It returns item itself, which is changed in place. Example: item holds A, B
     * and this holds B, C, so item ends with A, B, C.
     */
    public final CommentaryResult$Item mergeCommentsFrom(CommentaryResult$Item item) {
        Set<String> hashSet = new HashSet<>(item.commentaries.size());
        for (CommentaryResult$Item$Commentary commentary : item.commentaries) {
            hashSet.add(commentary.toString());
        }
        for (CommentaryResult$Item$Commentary commentary2 : this.commentaries) {
            // Adding to the set also drops repeats within this.commentaries, not only duplicates
            // of entries already in item.
            if (hashSet.add(commentary2.toString())) {
                item.commentaries.add(commentary2);
            }
        }
        return item;
    }

    /**
     * True once any commentary of type like comes from the same service and author as account. A
     * null account gives false.
     */
    public final boolean hasLiked(Account account) {
        if (account != null) {
            for (CommentaryResult$Item$Commentary commentary : this.commentaries) {
                if ("like".equals(commentary.type) && account.matchesService(commentary.service, commentary.authorId)) {
                    return true;
                }
            }
        }
        return false;
    }

    public final boolean hasChanged(CommentaryResult$Item item) {
        // The counters compare by value, but mentions compares by list identity, so two separate
        // lists count as a change even when their contents are equal.
        return this.likeCount != item.likeCount || this.commentCount != item.commentCount || this.shareCount != item.shareCount || this.repostCount != item.repostCount || this.mentions != item.mentions;
    }
}
