/*
 * Remembers the last online state it saw, starting from the state at construction, and looks for
 * the change from offline to online on each status update. Only that change posts the reconnect
 * call. The posted code checks resumed again when it runs, because the screen may pause before
 * then.
 */
package flipboard.activities;

import flipboard.io.NetworkManager;
import flipboard.service.FlipboardManager;
import flipboard.util.Observer;

/**
 * Network status observer of a screen: when the network comes back after being lost, the
 * screen's handleNetworkReconnect runs on the main thread.
 */
class FlipboardActivity$2 implements Observer<NetworkManager, Boolean, Boolean> {
    final FlipboardActivity activity;
    private boolean wasOnline;

    FlipboardActivity$2(FlipboardActivity activity) {
        this.activity = activity;
        this.wasOnline = NetworkManager.instance.isOnline();
    }

    @Override
    public void onUpdate(NetworkManager manager, Boolean online, Boolean wifi) {
        boolean reconnected = online && !wasOnline;
        // Updated on every call, so a second online update in a row does not count as a reconnect.
        wasOnline = online;
        if (reconnected) {
            FlipboardManager.instance.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (activity.resumed) {
                        // Runs on the main thread, and only on a screen that is still between
                        // onResume and onPause.
                        activity.handleNetworkReconnect();
                    }
                }
            });
        }
    }
}
