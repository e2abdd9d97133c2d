/*
 * Retryable request that fetches a complete URL and forwards the parsed object or the error to a
 * JSON observer. It overrides the base retry request's buildUrl, onSuccess and onError hooks.
 */
package flipboard.service;

import flipboard.json.FLObject;

public class Flap$HttpRetryRequest extends Flap$RetryRequest {
    Flap$JSONResultObserver observer;
    String url;
    final Flap flap;

    Flap$HttpRetryRequest(Flap parent_, User provider) {
        super(parent_, provider);
        this.flap = parent_;
    }

    public final Flap$HttpRetryRequest fetch(String url, Flap$JSONResultObserver observer) {
        this.url = url;
        this.observer = observer;
        super.start();
        return this;
    }

    @Override
    protected final void onSuccess(FLObject obj) {
        this.observer.onResult(obj);
    }

    @Override
    protected final void onError(String message) {
        this.observer.onError(message);
    }

    /**
     * The URL is used exactly as given, with no path or user parameters added, so fetch() must
     * receive a full request URL.
     */
    @Override
    protected final String buildUrl() {
        return this.url;
    }
}
