/*
 * Holds fields only and has no behavior of its own; the adapter that creates a row fills them in,
 * and until then the views are null and position is 0.
 */
package flipboard.gui.section;

import flipboard.gui.FLImageView;
import flipboard.gui.FLTextIntf;

/**
 * The views of one conversation-thread row, kept as the row's tag, and the position it was last
 * bound to.
 */
class MagazineConversationThreadsAdapter$Holder {
    FLImageView avatarView;
    FLTextIntf usernameView;
    FLTextIntf subjectView;
    FLTextIntf repliesView;
    FLTextIntf timeView;
    int position;
}
