/*
 * Sends an ad metric with a value, a duration and a timestamp. send fills the fields and the
 * observer and then calls start, and the retrying base builds the URL from them and forwards its
 * outcome to the observer unchanged.
 */
package flipboard.service;

import flipboard.json.FLObject;

class Flap$AdMetricRequest extends Flap$RetryRequest {

  public final Flap$AdMetricRequest send(String metricValue, long metricDuration, long metricTimestamp, Flap$JSONResultObserver o) {
    this.metricValue = metricValue;
    this.metricDuration = metricDuration;
    this.metricTimestamp = metricTimestamp;
    this.observer = o;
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
    // Duration and timestamp both go through as plain longs; nothing here checks their units or
    // sign before they reach buildAdUrl.
    return flap.buildAdUrl("/metric", user, "metric_value", metricValue, "metric_duration", metricDuration, "metric_timestamp", metricTimestamp);
  }


  Flap$JSONResultObserver observer;
  private String metricValue;
  private long metricDuration;
  private long metricTimestamp;
  final Flap flap;

  Flap$AdMetricRequest(Flap flap, User user) {
    super(flap, user);
    this.flap = flap;
  }
}
