package flipboard.service;

import flipboard.json.JSONParser;
import flipboard.objs.ConfigService;
import flipboard.objs.ConfigServices;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Observer for services.json that rebuilds the service list and the id-to-service map each time
 * the file loads.
 */
class FlipboardManager$27 implements RemoteWatchedFile$Observer {
    final FlipboardManager manager;

    FlipboardManager$27(FlipboardManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public final void onLoaded(String name, byte[] data, boolean freshlyDownloaded) throws IOException {
        try {
            // A fresh map is built and assigned only at the end, so readers never see a
            // half-filled map.
            ConcurrentHashMap serviceMap = new ConcurrentHashMap();
            ConfigServices services = new JSONParser(data).readConfigServices();
            services.services = FlipboardManager.filterServices(services.services);
            // The other services go into the map but not into the manager's service list.
            for (ConfigService service : services.services) {
                service.dirty = true;
                serviceMap.put(service.serviceId, service);
            }
            // With no read-later services the list is set empty rather than left null.
            if (services.readLaterServices == null) {
                this.manager.services = new ArrayList();
            } else {
                for (ConfigService service : services.readLaterServices) {
                    service.cachedLoaded = true;
                    // A read-later service with the same id as another one replaces it in the map.
                    serviceMap.put(service.serviceId, service);
                }
                this.manager.services = services.readLaterServices;
            }
            this.manager.serviceMap = serviceMap;
        } catch (IOException e) {
            FlipboardManager.serviceLog.warn("failed to parse services.json: %-E", e);
            throw e;
        }
    }

    @Override
    public final void onError(String name) {
        FlipboardManager.serviceLog.warn("fail loading services: %s", name);
    }

    @Override
    public final void onMaintenance(String name) {
        FlipboardManager.serviceLog.warn("fail loading services, maintenance: %s", name);
    }
}
