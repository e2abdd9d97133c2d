/*
 * Timer task that calls the manager's onAppBackgrounded when the timer fires, on the timer's
 * thread.
 */
package flipboard.service;

import java.util.TimerTask;

class FlipboardManager$34 extends TimerTask {
    final FlipboardManager manager;

    FlipboardManager$34(FlipboardManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void run() {
        this.manager.onAppBackgrounded();
    }
}
