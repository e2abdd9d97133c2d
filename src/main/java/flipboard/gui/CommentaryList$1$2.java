/*
 * Keeps only the CommentaryList$1 observer. It touches just the view field and never calls
 * refreshCommentary.
 */
package flipboard.gui;

import android.view.View;

/**
 * The commentary failed to load: the progress view goes away and the cached rows stay.
 */
class CommentaryList$1$2 implements Runnable {
    final CommentaryList$1 observer;

    CommentaryList$1$2(CommentaryList$1 observer) {
        this.observer = observer;
    }

    @Override
    public void run() {
        observer.view.setVisibility(View.GONE);
    }
}
