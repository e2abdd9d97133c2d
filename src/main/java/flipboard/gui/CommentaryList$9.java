/*
 * Observer for the remove request that removeComment sends. It moves the outcome onto the main
 * thread, updating the item through CommentaryList$9$1 on success and showing a failure toast
 * through CommentaryList$9$2 on error.
 */
package flipboard.gui;

import flipboard.json.FLObject;
import flipboard.service.Flap$JSONResultObserver;
import flipboard.service.FlipboardManager;

class CommentaryList$9 implements Flap$JSONResultObserver {
    final CommentaryList list;
    final CommentaryList$Comment comment;


    CommentaryList$9(CommentaryList list, CommentaryList$Comment comment) {
        this.list = list;
        this.comment = comment;
    }

    @Override
    public final void onResult(FLObject result) {
        FlipboardManager.instance.runOnMainThread(new CommentaryList$9$1(this));
    }

    @Override
    public final void onError(String message) {
        FlipboardManager.instance.runOnMainThread(new CommentaryList$9$2(this));
    }
}
