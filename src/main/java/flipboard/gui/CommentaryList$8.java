/*
 * Menu handler for the remove item on a deletable comment. It opens a confirmation dialog tagged
 * "remove_comment", whose positive answer, CommentaryList$8$1, deletes the comment.
 */
package flipboard.gui;

import android.view.MenuItem;

import flipboard.gui.dialog.FLAlertDialogFragment;

class CommentaryList$8 implements MenuItem.OnMenuItemClickListener {

    final CommentaryList list;
    final CommentaryList$Comment comment;

    CommentaryList$8(CommentaryList list, CommentaryList$Comment comment) {
                this.list = list;
                this.comment = comment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {

        FLAlertDialogFragment remove = new FLAlertDialogFragment();
        remove.setTitleRes(2131493456);
        remove.setMessageRes(2131493455);
        remove.setPositiveButtonRes(2131493454);
        remove.setNegativeButtonRes(2131492935);
        // Only the positive answer is handled, so a comment is deleted only after the user
        // confirms.
        remove.response = new CommentaryList$8$1(this);
        remove.showIfActive(list.activity, "remove_comment");
        return true;
    }
}
