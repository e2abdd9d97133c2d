/*
 * Observer for the flag request that CommentaryList.flagComment sends.
 */
package flipboard.gui;

import flipboard.json.FLObject;
import flipboard.service.Flap$JSONResultObserver;
import flipboard.util.Log;

class CommentaryList$10 implements Flap$JSONResultObserver {
    final CommentaryList list;


    CommentaryList$10(CommentaryList list) {
        this.list = list;
    }

    @Override
    public final void onResult(FLObject result) {
        Log log = Log.mainLog;
        (new Object[1])[0] = list.item.title;
    }

    @Override
    public final void onError(String errorMessage) {
        // A failure is only logged as a warning with the item title, and the user sees nothing.
        Log.mainLog.warn("failed to flag %s ", new Object[]{list.item.title});
    }
}
