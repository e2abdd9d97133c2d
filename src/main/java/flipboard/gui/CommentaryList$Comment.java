/*
 * Author and text of one comment row, built either from a commentary entry or from a related feed
 * item. addCommentView reads it to draw the row and tags the row's view with commentId.
 */
package flipboard.gui;

import flipboard.objs.CommentaryResult$Item$Commentary;
import flipboard.objs.FeedItem;
import flipboard.objs.FeedSectionLink;

import java.util.List;

class CommentaryList$Comment extends CommentaryList$AuthorDetails {
    final String commentId;
    String body;
    long timestampMs;
    CommentaryResult$Item$Commentary commentary;
    List<FeedSectionLink> links;
    final boolean deletable;

    CommentaryList$Comment(CommentaryResult$Item$Commentary commentary) {
        this.serviceId = commentary.service;
        this.authorName = commentary.displayName;
        this.handle = commentary.username;
        this.avatarUrl = (commentary.avatar != null) ? commentary.avatar.getBestUrl() : null;
        this.body = commentary.subject;
        // createdAt is in seconds while the row needs milliseconds, so 1,700 becomes 1,700,000.
        this.timestampMs = commentary.createdAt * 1000L;
        this.commentId = commentary.id;
        this.commentary = commentary;

        this.links = commentary.sections;
        // The first section link of type "author" becomes authorLink, which the popover uses. Each
        // link's type must be non-null for equals to be called on it.
        if (this.links != null) {
            for (FeedSectionLink link : this.links) {
                if (link.type.equals("author")) {
                    this.authorLink = link;
                    break;
                }
            }
        }
        // Only comments the server lets this user delete get the remove button.
        this.deletable = commentary.canDelete;
        // Called last, so the service fallback applies only when no avatar came from the
        // commentary.
        fillAvatarUrl();
    }

    CommentaryList$Comment(FeedItem item) {
        this.serviceId = item.serviceId;
        this.authorName = item.authorName;
        this.handle = item.authorUsername;
        this.avatarUrl = (item.authorImage != null) ? item.authorImage.getBestUrl() : null;
        this.body = item.body;
        this.timestampMs = item.dateCreated * 1000L;
        // A related item has no commentary id, so its title serves as commentId and as the row's
        // view tag.
        this.commentId = item.title;

        this.links = item.sectionLinks;
        if (this.links != null) {
            for (FeedSectionLink link: this.links) {
                if (link.type.equals("author")) {
                    this.authorLink = link;
                    break;
                }
            }
        }
        // Rows from related items never get the remove item, and their commentary field stays
        // null.
        this.deletable = false;

        fillAvatarUrl();

    }
}
