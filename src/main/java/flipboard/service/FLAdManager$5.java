/*
 * Result callback for each third-party URL fetched by reportThirdParty; success is ignored and a
 * failure is only logged.
 */
package flipboard.service;

import flipboard.json.FLObject;

final class FLAdManager$5 implements Flap$JSONResultObserver {

    public final void onResult(FLObject fLObject) {
    }

    public final void onError(String errorMessage) {
        FLAdManager.log.error("reporting ad event to 3rd party URL failed: %s", errorMessage);
    }

    FLAdManager$5() {
    }
}
