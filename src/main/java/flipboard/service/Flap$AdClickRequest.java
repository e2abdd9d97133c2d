/*
 * Reports an ad click: send stores the click value, timestamp and observer and then calls start.
 * The retrying base later asks buildUrl for the URL and sends success or error straight to that
 * observer.
 */
package flipboard.service;

import flipboard.json.FLObject;

class Flap$AdClickRequest extends Flap$RetryRequest {

  public final Flap$AdClickRequest send(String value, long timestamp, Flap$JSONResultObserver o) {
    clickValue = value;
    clickTimestamp = timestamp;
    observer = o;
    start();
    return this;
  }

  @Override protected final void onSuccess(FLObject result) {
    observer.onResult(result);
  }

  @Override protected final void onError(String errorMessage) {
    observer.onError(errorMessage);
  }

  @Override protected final String buildUrl() {
    // The click fields go to buildAdUrl as alternating name and value arguments, and the
    // timestamp's formatting is left to it.
    return flap.buildAdUrl("/click", user, "click_value", clickValue, "click_timestamp", clickTimestamp);
  }


  Flap$JSONResultObserver observer;
  private String clickValue;
  private long clickTimestamp;
  final Flap flap;

  Flap$AdClickRequest(Flap flap, User user) {
    super(flap, user);
    this.flap = flap;
  }
}
