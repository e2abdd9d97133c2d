/*
 * Positive answer of the remove dialog, which sends the deletion of the chosen comment through
 * CommentaryList.removeComment.
 */
package flipboard.gui;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;

class CommentaryList$8$1 extends FLDialogAdapter {

    final CommentaryList$8 outer;

    CommentaryList$8$1(CommentaryList$8 v) {
            this.outer = v;
    }

    @Override
    public final void onPositive(DialogFragment fragment) {
        CommentaryList.removeComment(this.outer.list, this.outer.comment);
    }
}
