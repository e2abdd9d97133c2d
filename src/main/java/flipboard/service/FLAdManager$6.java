/*
 * Result callback for the click request in sendClick; success is ignored and a failure is logged
 * as a warning.
 */
package flipboard.service;

import flipboard.json.FLObject;

final class FLAdManager$6 implements Flap$JSONResultObserver {

    public final void onResult(FLObject fLObject) {
    }

    public final void onError(String errorMessage) {
        FLAdManager.log.warn("ad click request failed with error: %s", new Object[]{errorMessage});
    }

    FLAdManager$6() {
    }
}
