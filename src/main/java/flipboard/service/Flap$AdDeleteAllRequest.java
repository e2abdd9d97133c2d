/*
 * Asks the internal ad user store to delete everything held for this request's user. send stores
 * the observer and calls start, and the retrying base then calls buildUrl and passes its outcome
 * through unchanged.
 */
package flipboard.service;

import android.content.Context;

import flipboard.json.FLObject;

public class Flap$AdDeleteAllRequest extends Flap$RetryRequest {

  public final Flap$AdDeleteAllRequest send(Flap$JSONResultObserver o) {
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
    // The base URL is read from the private settings file, so a saved value there overrides the
    // built-in default given as the fallback.
    String baseUrl = flap.context.getSharedPreferences("flipboard_settings", Context.MODE_PRIVATE).getString("adserver_internal_baseurl", "http://ads-internal.example:35468");
    return baseUrl + "/int/userstore/deleteAll?user_id=" + user.uid + "&code=DELETE";
  }


  Flap$JSONResultObserver observer;
  final Flap flap;

  public Flap$AdDeleteAllRequest(Flap flap, User user) {
    super(flap, user);
    this.flap = flap;
  }
}
