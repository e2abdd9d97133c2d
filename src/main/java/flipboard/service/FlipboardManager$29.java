/*
 * Parses the popular-searches file into the manager's popularSearches field on each load, and logs
 * load errors and maintenance notices.
 */
package flipboard.service;

import flipboard.json.JSONParser;

import java.io.IOException;

class FlipboardManager$29 implements RemoteWatchedFile$Observer {
    final FlipboardManager manager;

    FlipboardManager$29(FlipboardManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public final void onLoaded(String name, byte[] data, boolean freshlyDownloaded) throws IOException {
        try {
            // If parsing throws, the assignment is skipped, so the previous value stays in place
            // while the exception is rethrown.
            this.manager.popularSearches = new JSONParser(data).parsePopularSearches();
        }
        catch(IOException e) {
            FlipboardManager.serviceLog.warn("failed to parse popularSearches.json: %-E", e);
            throw e;
        }
    }

    @Override
    public final void onError(String name) {
        FlipboardManager.serviceLog.warn("fail loading popularSearches: %s", name);
    }

    @Override
    public final void onMaintenance(String name) {
        FlipboardManager.serviceLog.warn("fail loading popularSearches, maintenance: %s", name);
    }
}
