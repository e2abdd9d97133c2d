/*
 * Reports an ad impression event: send records the value, event name, timestamp and observer
 * before calling start. The retrying base later calls buildUrl and one of the two callbacks, which
 * pass straight through to that observer.
 */
package flipboard.service;

import flipboard.json.FLObject;

class Flap$AdImpressionRequest extends Flap$RetryRequest {

  public final Flap$AdImpressionRequest send(String value, String event, long timestamp, Flap$JSONResultObserver o) {
    impressionValue = value;
    impressionEvent = event;
    impressionTimestamp = timestamp;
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
    // The three fields are sent in this order as name and value pairs, and the long timestamp is
    // handed over as a number for buildAdUrl to format.
    return flap.buildAdUrl("/impression", user, "impression_value", impressionValue, "impression_event", impressionEvent, "impression_timestamp", impressionTimestamp);
  }


  Flap$JSONResultObserver observer;
  private String impressionValue;
  private String impressionEvent;
  private long impressionTimestamp;
  final Flap flap;

  Flap$AdImpressionRequest(Flap flap, User user) {
    super(flap, user);
    this.flap = flap;
  }
}
