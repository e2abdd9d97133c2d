/*
 * After a successful removal, runs on the main thread and drops the comment's commentary from the
 * feed item.
 */
package flipboard.gui;

class CommentaryList$9$1 implements Runnable {
    final CommentaryList$9 outer;

    CommentaryList$9$1(CommentaryList$9 v) {
        this.outer = v;
    }

    @Override
    public void run() {

        if (outer.comment.commentary != null) {
            outer.list.item.removeCommentary(outer.comment.commentary);
        }
    }
}
