/*
 * Result callback for the impression request in sendImpression; success is ignored and a failure
 * is only logged.
 */
package flipboard.service;

import flipboard.json.FLObject;

final class FLAdManager$3 implements Flap$JSONResultObserver {
    @Override
    public final void onResult(FLObject result) {
    }

    @Override
    public final void onError(String errorMessage) {
        FLAdManager.log.error("IMPRESSION FAIL %s", errorMessage);
    }

    FLAdManager$3() {
    }
}
