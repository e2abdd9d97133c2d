/*
 * Timer task that asks the manager to refresh its remote files each time the timer fires.
 */
package flipboard.service;

import java.util.TimerTask;

class FlipboardManager$5 extends TimerTask {
    final FlipboardManager manager;

    FlipboardManager$5(FlipboardManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void run() {
        this.manager.refreshRemoteFiles();
    }
}
