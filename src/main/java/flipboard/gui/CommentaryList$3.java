/*
 * Runnable posted by bind that draws the item's current commentary through refreshCommentary.
 */
package flipboard.gui;

class CommentaryList$3 implements Runnable {
    final CommentaryList list;

    CommentaryList$3(CommentaryList list) {
        this.list = list;
    }

    @Override
    public void run() {
        CommentaryList.refreshCommentary(list);
    }
}
