/*
 * Author entry drawn as an avatar in a row. It is built from a section link for text-link rows, or
 * from a like, share or shared-with commentary for label rows.
 */
package flipboard.gui;

import flipboard.objs.CommentaryResult$Item$Commentary;
import flipboard.objs.FeedSectionLink;

class CommentaryList$NonComment extends CommentaryList$AuthorDetails {
    CommentaryList$NonComment(FeedSectionLink link) {
        this.serviceId = link.service;
        this.authorName = link.title;
        String type = link.accountType;
        String handle = null;
        // A handle is kept only for links whose accountType is "user". Other links leave it null,
        // so the popover shows no handle for them.
        if(type != null && type.equals("user")){
            handle = link.username;
        }
        this.handle = handle;
        this.avatarUrl = link.imageUrl;
        this.authorLink = link;
        fillAvatarUrl();
    }

    CommentaryList$NonComment(CommentaryResult$Item$Commentary commentary) {
        this.serviceId = commentary.service;
        this.authorName = commentary.displayName;
        this.handle = commentary.username;
        this.avatarUrl = (commentary.avatar != null) ? commentary.avatar.getBestUrl() : null;
        if(commentary.sections != null){
            for (FeedSectionLink link : commentary.sections) {
                if(link.type.equals("author")){
                    this.authorLink = link;
                    break;
                }
            }
        }
        // Runs after the avatar has been read, so the service fallback fills it only when it is
        // still null.
        fillAvatarUrl();
    }
}
