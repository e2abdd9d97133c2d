/*
 * Forces pending usage out. It closes the current file into a pending file, then, if any pending
 * files exist, requests an upload flush and wakes the uploader thread waiting on the manager's
 * monitor.
 */
package flipboard.usage;

import flipboard.io.NetworkManager;
import flipboard.util.Observer;

/**
 * Flushes the current usage file and requests an upload of the pending files.
 */
public class UsageManagerV2$1 implements Observer {
	final UsageManagerV2 manager;

	public UsageManagerV2$1(UsageManagerV2 manager) {
		this.manager = manager;
	}

	@Override
	public final void onUpdate(Object event, Object old, Object current) {
		this.manager.uploader.flushToFile();

		final UsageManagerV2$Uploader uploader = this.manager.uploader;
		synchronized (uploader.manager) {
			if (uploader.manager.pendingFileCount > 0) {
				// While the network is paused, flushRequested stays false, so the woken uploader
				// just goes back to waiting.
				uploader.flushRequested = !NetworkManager.instance.isPaused();
				uploader.uploadPending = false;
				uploader.manager.notify();
			}
		}
	}

}
