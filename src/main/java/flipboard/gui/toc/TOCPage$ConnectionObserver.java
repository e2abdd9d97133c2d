/*
 * Watches network status for a page while the page is attached. It reads the message as the
 * connected Boolean and passes it in a ConnectionRunnable to the main thread, where the page's
 * no-internet view is updated.
 */
package flipboard.gui.toc;

import flipboard.service.FlipboardManager;
import flipboard.util.Observer;

class TOCPage$ConnectionObserver implements Observer {
    final TOCPage page;

    TOCPage$ConnectionObserver(TOCPage tocPage) {
        this.page = tocPage;
    }

    @Override
    public final void onUpdate(Object source, Object message, Object arg) {
        final Boolean isConnected = (Boolean) message;
        new StringBuilder("Notify connection on TOC page, connected: ").append(isConnected);
        FlipboardManager.ensureStaticsLoaded();
        FlipboardManager.instance.runOnMainThread(new TOCPage$ConnectionObserver$ConnectionRunnable(this, isConnected));
    }
}
