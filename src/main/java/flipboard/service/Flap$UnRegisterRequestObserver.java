package flipboard.service;

import flipboard.json.FLObject;

/**
 * Observes a notification unregistration request and only tells whether it succeeded.
 */
public abstract class Flap$UnRegisterRequestObserver implements Flap$JSONResultObserver {
    public abstract void onUnregistered(boolean success);

    @Override
    public void onResult(FLObject result) {
        onUnregistered(true);
    }

    @Override
    public void onError(String message) {
        Flap.log.warn("notification unregistration failed: %s", message);
        onUnregistered(false);
    }
}
