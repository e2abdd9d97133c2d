package flipboard.service;

import flipboard.json.FLObject;

/**
 * Observes a notification registration request and only tells whether it succeeded.
 */
public abstract class Flap$RegisterRequestObserver implements Flap$JSONResultObserver {
    public abstract void onRegistered(boolean success);

    @Override
    public void onResult(FLObject result) {
        onRegistered(true);
    }

    @Override
    public void onError(String message) {
        Flap.log.warn("notification registration failed: %s", message);
        onRegistered(false);
    }
}
