/*
 * Success step of a comment removal, run on the main thread. It drops the comment from the
 * adapter's list, refreshes the list view and shows a check-icon confirmation toast.
 */
package flipboard.gui.section;

import flipboard.app.R;

class MagazineConversationThreadCommentsAdapter$2$1 implements Runnable {
    final MagazineConversationThreadCommentsAdapter$2 parent;

    MagazineConversationThreadCommentsAdapter$2$1(MagazineConversationThreadCommentsAdapter$2 parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.adapter.comments.remove(parent.comment);
        parent.adapter.notifyDataSetChanged();
        parent.adapter.activity.getToast().showWithIcon(R.drawable.ic_check, "Comment deleted successfully!");
    }
}
