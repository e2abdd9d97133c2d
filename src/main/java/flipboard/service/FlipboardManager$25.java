/*
 * Observer for the API token request. On success it stores access_token in oauthToken and
 * refresh_token in oauthSecret, saves them with updateFlipboardAccountTokens, and then forwards
 * the result. On failure it logs and forwards the error message. The caller is notified only when
 * an observer was given.
 */
package flipboard.service;

import flipboard.json.FLObject;
import flipboard.util.Log;

class FlipboardManager$25 implements Flap$JSONResultObserver {
   final FlipboardManager manager;
   final Flap$JSONResultObserver observer;

   FlipboardManager$25(FlipboardManager manager, Flap$JSONResultObserver observer) {
      this.manager = manager;
      this.observer = observer;
   }

   @Override
   public final void onError(String message) {
      Log log = FlipboardManager.serviceLog;
      Object[] args = new Object[]{message};
      log.error("failure when requesting api token %s", args);
      if(this.observer != null) {
         Flap$JSONResultObserver resultObserver = this.observer;
         resultObserver.onError(message);
      }

   }

   @Override
   public final void onResult(FLObject result) {
      FlipboardManager flipboardManager = this.manager;
      String accessToken = result.getString("access_token");
      flipboardManager.oauthToken = accessToken;
      FlipboardManager tokenOwner = this.manager;
      String refreshToken = result.getString("refresh_token");
      tokenOwner.oauthSecret = refreshToken;
      // Both token fields are assigned before this call, so the update sees the new values.
      this.manager.updateFlipboardAccountTokens();
      if(this.observer != null) {
         Flap$JSONResultObserver resultObserver = this.observer;
         resultObserver.onResult(result);
      }

   }
}
