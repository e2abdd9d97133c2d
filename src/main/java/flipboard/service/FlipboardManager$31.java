/*
 * Reads the API-clients file to set the manager's apiClientId from the nested device.fdl entry,
 * and relays the outcome to an optional result observer. Success is reported with the whole parsed
 * object, but only when an id was found. Parse failures, load errors and maintenance notices all
 * reach the observer as errors.
 */
package flipboard.service;

import flipboard.json.FLObject;
import flipboard.json.JSONParser;

import java.io.IOException;

class FlipboardManager$31 implements RemoteWatchedFile$Observer {
    final FlipboardManager manager;
    final Flap$JSONResultObserver observer;

    FlipboardManager$31(FlipboardManager manager, Flap$JSONResultObserver observer) {
        super();
        this.manager = manager;
        this.observer = observer;
    }

    @Override
    public final void onLoaded(String name, byte[] data, boolean freshlyDownloaded) throws IOException {
        String apiClientId = null;
        try {
            FLObject object = new JSONParser(data).readObject();
            if(object.hasKey("device")) {
                FLObject deviceClients = object.getObject("device");
                if(deviceClients.hasKey("fdl")) {
                    apiClientId = deviceClients.getString("fdl");
                }
            }

            // Assigned even when null, so a file without device.fdl clears any earlier id; in that
            // case the observer gets no callback at all.
            this.manager.apiClientId = apiClientId;
            if(this.manager.apiClientId != null) {
                if(this.observer != null) {
                    this.observer.onResult(object);
                }
            }
        }
        catch(IOException e) {
            FlipboardManager.serviceLog.warn("failed to parse apiClients.json: %-E", new Object[]{e});
            if(this.observer != null) {
                this.observer.onError(e.getMessage());
            }
            // Rethrown after the observer is told, so the file watcher also sees the failure.
            throw e;
        }
    }

    @Override
    public final void onError(String name) {
        FlipboardManager.serviceLog.warn("fail loading apiClients: %s", new Object[]{name});
        if(this.observer != null) {
            this.observer.onError(name);
        }
    }

    @Override
    public final void onMaintenance(String name) {
        FlipboardManager.serviceLog.warn("fail loading apiClients, maintenance: %s", new Object[]{name});
        if(this.observer != null) {
            this.observer.onError(name);
        }
    }
}
