/*
 * Positive answer of the report dialog. It flags the comment and mutes its author, then removes
 * from the comment group every comment view by the same user.
 */
package flipboard.gui;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.objs.CommentaryResult$Item;
import flipboard.objs.CommentaryResult$Item$Commentary;

class CommentaryList$7$1 extends FLDialogAdapter {
    final CommentaryList$7 outer;

    CommentaryList$7$1(CommentaryList$7 v) {
        this.outer = v;
    }

    @Override
    public final void onPositive(DialogFragment fragment) {
        CommentaryList.flagComment(this.outer.list, this.outer.comment, "reportComment");

        CommentaryResult$Item cr = this.outer.list.item.commentaryItem;
        if (cr != null) {
            for (CommentaryResult$Item$Commentary c : cr.commentaries) {
                // addCommentView tags each comment view with its commentary id, so looking it up
                // by c.id finds the view. Every entry whose username equals the reported handle is
                // dropped.
                if ((c != null) && (c.type.equals("comment")) && (c.username.equals(this.outer.comment.handle))) {
                    this.outer.group.removeView(this.outer.group.findViewWithTag(c.id));
                }
            }
        }

    }
}
