/*
 * Handler attached to the manager's background looper. Any Message that reaches handleMessage is
 * logged as an error. Runnables posted to the handler run without passing through handleMessage.
 */
package flipboard.service;

import android.os.Handler;
import android.os.Message;

import flipboard.util.Log;

class FlipboardManager$2$1 extends Handler {
   final FlipboardManager$2 parent;

   FlipboardManager$2$1(FlipboardManager$2 parent) {
      super();
      this.parent = parent;
   }

   @Override
   public void handleMessage(Message message) {
      Log log = Log.mainLog;
      Object[] args = new Object[]{null};
      args[0] = message;
      log.error("Message: %s entirely unexpected!", args);
   }
}
