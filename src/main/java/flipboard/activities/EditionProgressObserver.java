/*
 * Waits for the content drawer handler to report after a featured edition switch, then posts the
 * work that closes the screen on the main thread.
 */
package flipboard.activities;

import flipboard.gui.dialog.FLProgressDialog;
import flipboard.service.ContentDrawerHandler$ContentDrawerHandlerMessage;
import flipboard.util.Observer;

class EditionProgressObserver implements Observer {
    final EditionsAdapter adapter;
    final FLProgressDialog progressDialog;

    EditionProgressObserver(EditionsAdapter adapter, FLProgressDialog progressDialog) {
        this.adapter = adapter;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void onUpdate(Object o, Object message, Object obj2) {
        // The second argument carries the handler's message; any other type makes this cast throw.
        final ContentDrawerHandler$ContentDrawerHandlerMessage message2 = (ContentDrawerHandler$ContentDrawerHandlerMessage) message;
        // The first message closes the screen, so no later one is wanted.
        adapter.activity.flipboardManager.getContentDrawerHandler().removeObserver(this);

        adapter.activity.flipboardManager.runOnMainThread(new EditionProgressRunnable(this, message2));

    }
}
