/*
 * Observer for the client-id request. On success it logs and goes straight on to getApiToken with
 * the same observer, so the caller hears back only after the token step. Errors are forwarded when
 * an observer is set.
 */
package flipboard.service;

import flipboard.json.FLObject;
import flipboard.util.Log;
import flipboard.util.Log$Level;

class FlipboardManager$24 implements Flap$JSONResultObserver {
   final Flap$JSONResultObserver observer;
   final FlipboardManager manager;

   FlipboardManager$24(FlipboardManager manager, Flap$JSONResultObserver observer) {
      this.manager = manager;
      this.observer = observer;
   }

   @Override
   public final void onError(String message) {
      if(this.observer != null) {
         Flap$JSONResultObserver resultObserver = this.observer;
         resultObserver.onError(message);
      }
   }

   @Override
   public final void onResult(FLObject result) {
      Log.logToApi(Log$Level.DEBUG, "Got api client id", new Object[0]);
      Flap$JSONResultObserver resultObserver = this.observer;
      // The result itself is not passed on; only the token step's outcome reaches the caller.
      this.manager.getApiToken(resultObserver);
   }
}
