/*
 * Requests one ad for a feed position from the ad server. Either send overload copies its
 * arguments into fields and calls start. The retrying base then calls buildUrl to turn those
 * fields into a query URL, and calls onSuccess, which checks the reply's success flag and parses
 * the embedded ad for the typed observer. Every failure, including network errors that arrive
 * through onError, ends in observer.onError with a message.
 */
package flipboard.service;

import flipboard.json.FLObject;
import flipboard.json.JSONParser;
import flipboard.objs.Ad;

import java.io.IOException;

class Flap$AdQueryRequest extends Flap$RetryRequest {

  /**
   * This full form also records a franchise id and the pages left in it, which buildUrl appends
   * only when franchiseId is non-null.
   */
  public final Flap$AdQueryRequest send(String feedId, String partnerId, String franchiseId, boolean refresh, int pagesRemaining, int pageIndex, String impressionValue, String impressionEvent, long impressionTimestamp, int pagesSinceLastAd, String subscriptionStatus, Flap$TypedResultObserver<Ad> o, String connectionType, int connectionSubtype) {
    this.franchiseId = franchiseId;
    this.pagesRemaining = pagesRemaining;
    this.feedId = feedId;
    this.partnerId = partnerId;
    this.refresh = refresh;
    this.pageIndex = pageIndex;
    this.impressionValue = impressionValue;
    this.impressionEvent = impressionEvent;
    this.impressionTimestamp = impressionTimestamp;
    this.pagesSinceLastAd = pagesSinceLastAd;
    this.subscriptionStatus = subscriptionStatus;
    this.observer = o;
    this.connectionType = connectionType;
    this.connectionSubtype = connectionSubtype;
    start();
    return this;
  }

  /**
   * This form leaves franchiseId and pagesRemaining as they are. On a fresh object they stay null
   * and 0, so no franchise parameters are added. On a reused object they keep the values from an
   * earlier full send.
   */
  public final Flap$AdQueryRequest send(String feedId, String partnerId, boolean refresh, int pageIndex, String impressionValue, String impressionEvent, long impressionTimestamp, int pagesSinceLastAd, String subscriptionStatus, Flap$TypedResultObserver<Ad> o, String connectionType, int connectionSubtype) {
    this.feedId = feedId;
    this.partnerId = partnerId;
    this.refresh = refresh;
    this.pageIndex = pageIndex;
    this.impressionValue = impressionValue;
    this.impressionEvent = impressionEvent;
    this.impressionTimestamp = impressionTimestamp;
    this.pagesSinceLastAd = pagesSinceLastAd;
    this.subscriptionStatus = subscriptionStatus;
    this.observer = o;
    this.connectionType = connectionType;
    this.connectionSubtype = connectionSubtype;
    start();
    return this;
  }

  @Override protected final void onSuccess(FLObject result) {
    // A reply with success set to false is reported through its errormessage field instead of
    // being treated as a result.
    if (result.getBoolean("success")) {
      if (result.containsKey("ad")) {
        try {
          // The ad is read with getString and parsed again as its own JSON text, so a parse
          // failure becomes an onError call and not a thrown exception.
          observer.onResult(new JSONParser(result.getString("ad")).readAd());
        } catch (IOException x) {
          observer.onError("failed to parse result: " + x.getMessage());
        }
      } else {
        // The whole reply object goes into the message to show what came back without an ad.
        observer.onError("No ad key in result object: " + result);
      }
    } else {
      observer.onError(result.getString("errormessage"));
    }
  }

  @Override protected final void onError(String errorMessage) {
    observer.onError(errorMessage);
  }

  @Override protected final String buildUrl() {
    // A count of 0 or below becomes null and a positive count becomes its decimal text: for
    // example, 0 gives null and 3 gives "3".
    String paramIAdSinceLastAd = pagesSinceLastAd > 0 ? String.valueOf(pagesSinceLastAd) : null;
    String s;
    // Impression fields, timestamp included, are added only when a value or an event is present;
    // otherwise the query carries no impression data at all.
    if (impressionValue != null || impressionEvent != null) {
      s = flap.buildAdUrl("/query", user, "feed_id", feedId, "partner_id", partnerId, "page_index", pageIndex,
          "impression_value", impressionValue, "impression_event", impressionEvent, "impression_timestamp", impressionTimestamp,
          "pages_since_last_ad", paramIAdSinceLastAd, "subscription_status", subscriptionStatus,
          "connection_type", connectionType, "connection_subtype", connectionSubtype);
    } else {
      s = flap.buildAdUrl("/query", user, "feed_id", feedId, "partner_id", partnerId, "page_index", pageIndex,
          "pages_since_last_ad", paramIAdSinceLastAd, "subscription_status", subscriptionStatus,
          "connection_type", connectionType, "connection_subtype", connectionSubtype);
    }
    if (franchiseId != null) {
      // NOTE: franchiseId is appended without escaping
      s += "&franchise_id=" + franchiseId + "&pages_remaining=" + pagesRemaining;
    }
    // The extra flags are appended as plain text after buildAdUrl, in the order franchise,
    // frequency cap, refresh. The cap flag follows a static FLAdManager check and not this
    // request's state.
    if (FLAdManager.isFrequencyCapDisabled()) {
      s += "&disable_frequency_capping=true";
    }
    if (refresh) {
      s += "&refresh=true";
    }
    return s;
  }


  private String feedId;
  private String partnerId;
  private String franchiseId;
  private int pagesRemaining;
  private boolean refresh;
  private int pageIndex;
  private String impressionValue;
  private String impressionEvent;
  private long impressionTimestamp;
  Flap$TypedResultObserver<Ad> observer;
  private int pagesSinceLastAd;
  private String subscriptionStatus;
  private String connectionType;
  private int connectionSubtype;
  final Flap flap;

  Flap$AdQueryRequest(Flap flap, User user) {
    super(flap, user);
    this.flap = flap;
  }
}
