/*
 * Menu handler for the flag item on another user's comment. It opens a confirmation dialog tagged
 * "flag", whose positive answer, CommentaryList$7$1, reports the comment.
 */
package flipboard.gui;

import android.view.MenuItem;
import android.view.ViewGroup;

import flipboard.gui.dialog.FLAlertDialogFragment;

class CommentaryList$7 implements MenuItem.OnMenuItemClickListener {
    final CommentaryList list;
    final CommentaryList$Comment comment;
    /**
     * group is the header's comment group, the parent from which the reported views are removed.
     */
    final ViewGroup group;

    CommentaryList$7(CommentaryList list, CommentaryList$Comment comment, ViewGroup c) {
        this.list = list;
        this.comment = comment;
        this.group = c;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        FLAlertDialogFragment dialog = new FLAlertDialogFragment();
        dialog.setTitleRes(2131493464);
        dialog.setMessageRes(2131493463);
        dialog.setNegativeButtonRes(2131492935);
        dialog.setPositiveButtonRes(2131493154);
        dialog.response = new CommentaryList$7$1(this);
        dialog.showIfActive(this.list.activity, "flag");
        return true;
    }
}
