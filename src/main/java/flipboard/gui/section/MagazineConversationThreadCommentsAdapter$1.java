/*
 * Click listener for one comment's remove menu item. A click builds an alert dialog with remove
 * and cancel buttons and sets a MagazineConversationThreadCommentsAdapter$1$1 as its response, so
 * confirming starts the deletion. It then passes the dialog to showIfActive with the activity's
 * fragment manager and the tag "remove_comment". Returning true marks the click as handled.
 */
package flipboard.gui.section;

import android.view.MenuItem;

import flipboard.app.R;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.objs.CommentaryResult$Item$Commentary;

class MagazineConversationThreadCommentsAdapter$1 implements MenuItem.OnMenuItemClickListener {
    final MagazineConversationThreadCommentsAdapter adapter;
    final CommentaryResult$Item$Commentary comment;

    MagazineConversationThreadCommentsAdapter$1(MagazineConversationThreadCommentsAdapter adapter, CommentaryResult$Item$Commentary comment) {
        this.adapter = adapter;
        this.comment = comment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        FLAlertDialogFragment dialog = new FLAlertDialogFragment();
        dialog.setTitleRes(R.string.remove_commentary_title);
        dialog.setMessageRes(R.string.remove_commentary_message);
        dialog.setPositiveButtonRes(R.string.remove);
        dialog.setNegativeButtonRes(R.string.cancel);
        dialog.response = new MagazineConversationThreadCommentsAdapter$1$1(this);
        dialog.showIfActive(adapter.activity.fragmentManager, "remove_comment");
        return true;
    }
}
