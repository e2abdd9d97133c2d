/*
 * Handles the reply to unregistering a push registration id: success needs no action, and failure
 * is only logged. The id is stored but neither callback reads it.
 */
package flipboard.service;

import flipboard.json.FLObject;
import flipboard.util.Log;

class FlipboardManager$41 implements Flap$JSONResultObserver {
    final FlipboardManager manager;
    final String registrationId;

    FlipboardManager$41(FlipboardManager manager, String registrationId) {
        super();
        this.manager = manager;
        this.registrationId = registrationId;
    }

    @Override
    public final void onResult(FLObject response) {
    }

    @Override
    public final void onError(String errorMessage) {
        Log.mainLog.warn("unregisterNotification failed: %s", new Object[]{errorMessage});
    }
}
