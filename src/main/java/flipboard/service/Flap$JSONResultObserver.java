/*
 * Callback pair through which requests report either a parsed JSON object or an error message.
 */
package flipboard.service;

import flipboard.json.FLObject;

public interface Flap$JSONResultObserver {
    void onError(String message);

    void onResult(FLObject result);
}
