/*
 * Orders the related feed items gathered in refreshCommentary by their creation date.
 */
package flipboard.gui;

import flipboard.objs.FeedItem;

import java.util.Comparator;

class CommentaryList$4 implements Comparator<FeedItem> {
    final CommentaryList list;


    CommentaryList$4(CommentaryList list) {
        this.list = list;
    }

    @Override
    public int compare(FeedItem i1, FeedItem i2) {
        // Newest first.
        long time = i1.dateCreated - i2.dateCreated;
        // The result comes from the sign of the long difference. For 200 against 100 the
        // difference is 100, so compare returns -1 and the item created at 200 sorts first.
        if (time > 0) {
            return -1;
        }
        else if ( time == 0) {
            return 0;
        }
        else {
            return 1;
        }
    }
}
