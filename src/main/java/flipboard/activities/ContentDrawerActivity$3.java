/*
 * User observer that updateAccountHeader registers once and onDestroy removes. It ignores every
 * message except MAGAZINES_CHANGED, for which it posts a magazine-row refresh through
 * runOnMainThread.
 */
package flipboard.activities;

import flipboard.service.User$Message;
import flipboard.util.Observer;

class ContentDrawerActivity$3
        implements Observer {
    ContentDrawerActivity$3(ContentDrawerActivity contentDrawerActivity) {
        this.activity = contentDrawerActivity;
    }

    @Override
    public final void onUpdate(Object updater, Object message, Object updateMessage) {
        if ((User$Message) message == User$Message.MAGAZINES_CHANGED) {
            activity.flipboardManager.runOnMainThread(new ContentDrawerActivity$3$1(this));
        }
    }

    final ContentDrawerActivity activity;
}
