/*
 * Worker thread that prepares a Looper, stores a new FlipboardManager$2$1 as the manager's
 * handler, lowers its own priority and then loops. Work posted to that handler runs on this
 * thread.
 */
package flipboard.service;

import android.os.Looper;

class FlipboardManager$2 extends Thread {
   final FlipboardManager manager;

   FlipboardManager$2(FlipboardManager manager, String name) {
      super(name);
      this.manager = manager;
   }

   @Override
   public void run() {
      Looper.prepare();
      FlipboardManager flipboardManager = this.manager;
      // The handler must be made after Looper.prepare, so that it binds to this thread's looper.
      FlipboardManager$2$1 handler = new FlipboardManager$2$1(this);
      flipboardManager.handler = handler;
      // A positive value such as 10 lowers this thread's scheduling priority.
      android.os.Process.setThreadPriority(10);
      Looper.loop();
   }
}
