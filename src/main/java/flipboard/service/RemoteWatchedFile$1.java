package flipboard.service;

import java.util.TimerTask;

/**
 * Retry task that refreshes the watched file and then clears itself.
 */
class RemoteWatchedFile$1 extends TimerTask {
    final RemoteWatchedFile file;

    RemoteWatchedFile$1(RemoteWatchedFile file) {
        this.file = file;
    }

    @Override
    public void run() {
        // Clears retryTask only after refresh, so failures during this refresh cannot schedule a
        // second retry.
        this.file.refresh(false);
        synchronized (this.file) {
            this.file.retryTask = null;
        }
    }
}
