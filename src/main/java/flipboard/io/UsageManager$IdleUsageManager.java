/*
 * An observer for the network manager that ignores the message and the argument. On every update
 * it asks the usage manager's uploader to flush, passing false.
 */
package flipboard.io;

import flipboard.util.Observer;

/**
 * Uploads pending usage files whenever the network goes idle, so the upload rides on a radio that
 * is already up and does not compete with the app's own requests.
 */
public class UsageManager$IdleUsageManager implements Observer<NetworkManager, Object, Object> {
    final UsageManager manager;

    public UsageManager$IdleUsageManager(UsageManager manager) {
        this.manager = manager;
    }

    @Override
    public void onUpdate(NetworkManager networkManager, Object message, Object arg) {
        manager.uploader.requestFlush(false);
    }
}
