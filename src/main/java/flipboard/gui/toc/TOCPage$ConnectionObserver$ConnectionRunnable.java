/*
 * Main-thread task that carries one connectivity flag to its page: it ensures statics are loaded,
 * then updates the no-internet view. A null flag would throw on unboxing.
 */
package flipboard.gui.toc;

import flipboard.service.FlipboardManager;

class TOCPage$ConnectionObserver$ConnectionRunnable implements Runnable {
    final TOCPage$ConnectionObserver observer;
    final Boolean isConnected;

    TOCPage$ConnectionObserver$ConnectionRunnable(TOCPage$ConnectionObserver observer, Boolean isConnected) {
        this.observer = observer;
        this.isConnected = isConnected;
    }

    @Override
    public void run() {
        FlipboardManager.ensureStaticsLoaded();
        observer.page.updateNoInternetView(isConnected.booleanValue());
    }
}
