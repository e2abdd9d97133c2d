/*
 * Runnable posted by onCommentaryChanged that redraws the list through refreshCommentary.
 */
package flipboard.gui;

class CommentaryList$2 implements Runnable {
    final CommentaryList list;


    CommentaryList$2(CommentaryList list) {
        this.list = list;
    }

    @Override
    public void run() {
        CommentaryList.refreshCommentary(list);
    }
}
