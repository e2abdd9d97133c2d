/*
 * Receives the server reply to a comment removal. Neither callback touches views directly; each
 * posts a Runnable to the main thread. MagazineConversationThreadCommentsAdapter$2$1 runs on
 * success and MagazineConversationThreadCommentsAdapter$2$2 on error. The adapter and comment are
 * kept so those steps know what to change.
 */
package flipboard.gui.section;

import flipboard.json.FLObject;
import flipboard.objs.CommentaryResult$Item$Commentary;
import flipboard.service.Flap$JSONResultObserver;
import flipboard.service.FlipboardManager;

class MagazineConversationThreadCommentsAdapter$2 implements Flap$JSONResultObserver {
    final MagazineConversationThreadCommentsAdapter adapter;
    final CommentaryResult$Item$Commentary comment;

    MagazineConversationThreadCommentsAdapter$2(MagazineConversationThreadCommentsAdapter adapter, CommentaryResult$Item$Commentary comment) {
        this.adapter = adapter;
        this.comment = comment;
    }

    @Override
    public final void onResult(FLObject result) {
        FlipboardManager.instance.runOnMainThread(new MagazineConversationThreadCommentsAdapter$2$1(this));
    }

    @Override
    public final void onError(String errorMessage) {
        FlipboardManager.instance.runOnMainThread(new MagazineConversationThreadCommentsAdapter$2$2(this));
    }
}
