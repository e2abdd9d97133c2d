package flipboard.service;

import flipboard.json.FLObject;

/**
 * Observes a read/unread request and only tells whether it succeeded.
 */
public abstract class Flap$ReadRequestObserver implements Flap$JSONResultObserver {
    public abstract void onDone(boolean success);

    @Override
    public void onResult(FLObject result) {
        onDone(true);
    }

    @Override
    public void onError(String message) {
        Flap.log.warn("read request failed: %s", message);
        onDone(false);
    }
}
