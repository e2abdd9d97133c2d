/*
 * Passes each load of the hints file to the manager's hint manager, and logs load errors and
 * maintenance notices.
 */
package flipboard.service;

import flipboard.json.JSONParser;

import java.io.IOException;

class FlipboardManager$30 implements RemoteWatchedFile$Observer {
    final FlipboardManager manager;

    FlipboardManager$30(FlipboardManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public final void onLoaded(String name, byte[] data, boolean freshlyDownloaded) throws IOException {
        try {
            // A parse failure means loadHints is never called for this load; the exception is
            // logged and rethrown.
            this.manager.hintManager.loadHints(new JSONParser(data).parseHints());
        }
        catch(IOException e) {
            FlipboardManager.serviceLog.warn("failed to parse hints.json: %-E", e);
            throw e;
        }
    }

    @Override
    public final void onError(String name) {
        FlipboardManager.serviceLog.warn("fail loading hints: %s", name);
    }

    @Override
    public final void onMaintenance(String name) {
        FlipboardManager.serviceLog.warn("fail loading hints, maintenance: %s", name);
    }
}
