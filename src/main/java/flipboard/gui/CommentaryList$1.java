/*
 * Receives the result of the commentary fetch started in CommentaryList.bind. Only while the list
 * is attached does it hand follow-up work to the main thread, through CommentaryList$1$1 on
 * success or CommentaryList$1$2 on error.
 */
package flipboard.gui;

import android.view.View;

import flipboard.objs.CommentaryResult;
import flipboard.service.Flap$CommentaryObserver;
import flipboard.service.FlipboardManager;

class CommentaryList$1 implements Flap$CommentaryObserver {
    final CommentaryList list;
    final View view;


    CommentaryList$1(CommentaryList list, View v) {
        this.list = list;
        this.view = v;
    }

    @Override
    public final void onResult(CommentaryResult result) {
        if (list.attached) {
            FlipboardManager.instance.runOnMainThread(new CommentaryList$1$1(this));
        }
    }

    @Override
    public final void onError(String errorMessage) {
        if (list.attached) {
            FlipboardManager.instance.runOnMainThread(new CommentaryList$1$2(this));
        }
    }
}
