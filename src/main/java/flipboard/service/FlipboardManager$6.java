/*
 * Starts watching the popular-searches file with a FlipboardManager$29 handler, then fetches API
 * clients with a null observer, so no result callback is requested.
 */
package flipboard.service;

class FlipboardManager$6 implements Runnable {
    final FlipboardManager manager;

    FlipboardManager$6(FlipboardManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void run() {
        this.manager.watchRemoteFile("popularSearches.json", new FlipboardManager$29(this.manager));
        this.manager.fetchApiClients((Flap$JSONResultObserver) null);
    }
}
