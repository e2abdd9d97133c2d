/*
 * Network status observer that SyncJob registers for the length of a sync. It fails the job when
 * the device goes offline, or when a sync started on Wi-Fi loses Wi-Fi.
 */
package flipboard.service;

import flipboard.io.NetworkManager;
import flipboard.util.Observer;

class SyncJob$2 implements Observer<NetworkManager, Boolean, Boolean> {
    final SyncJob job;

    SyncJob$2(SyncJob job) {
        this.job = job;
    }

    @Override
    public final void onUpdate(NetworkManager network, Boolean online, Boolean wifi) {
        if (!online || (job.wifiOnly && !wifi)) {
            job.fail();
        }
    }
}
