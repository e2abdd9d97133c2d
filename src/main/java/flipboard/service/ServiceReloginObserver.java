package flipboard.service;

import flipboard.activities.FlipboardActivity;

public abstract class ServiceReloginObserver
        implements Flap$JSONResultObserver {
    /**
     * Posts to the main thread because it shows UI; callers may be on any thread.
     */
    public void showRelogin(FlipboardActivity activity, String serviceId, String contextMessage) {
        FlipboardManager.instance.runOnMainThread(new ServiceReloginObserver$1(this, activity, serviceId, contextMessage));
    }
}
