/*
 * Per-row cache of a comment row's child views, stored as the row view's tag so that recycled rows
 * skip findViewById. The byte constructor only forwards to the private one, and the adapter calls
 * it with 0.
 */
package flipboard.gui.section;

import flipboard.gui.FLImageView;
import flipboard.gui.FLTextIntf;

class MagazineConversationThreadCommentsAdapter$Holder {
    public FLImageView avatar;
    public FLTextIntf authorName;
    public FLTextIntf commentText;
    public FLTextIntf hiddenLabel;
    public FLTextIntf timestamp;
    public int position;
    final MagazineConversationThreadCommentsAdapter adapter;

    private MagazineConversationThreadCommentsAdapter$Holder(MagazineConversationThreadCommentsAdapter adapter) {
        this.adapter = adapter;
    }

    MagazineConversationThreadCommentsAdapter$Holder(MagazineConversationThreadCommentsAdapter adapter, byte b) {
        this(adapter);
    }
}
