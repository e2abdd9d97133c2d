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

    /**
     * The user signed in to the service again after showRelogin (Facebook reports it here);
     * errorMessage is the error that asked for it. Nothing more happens by default.
     */
    public void onRelogin(String errorMessage) {
    }
}
