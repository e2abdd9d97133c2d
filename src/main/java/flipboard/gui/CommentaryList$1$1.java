/*
 * Holds only the observer. When run, it reads the observer's view and list fields, so both must be
 * set by then.
 */
package flipboard.gui;

import android.view.View;

/**
 * The commentary loaded: the progress view goes away and the list is rebuilt from it.
 */
class CommentaryList$1$1 implements Runnable {
    final CommentaryList$1 observer;

    CommentaryList$1$1(CommentaryList$1 observer) {
        this.observer = observer;
    }

    @Override
    public void run() {
        observer.view.setVisibility(View.GONE);
        CommentaryList.refreshCommentary(observer.list);
    }
}
