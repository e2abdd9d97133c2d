/*
 * A shared daemon Timer for the manager that turns scheduling failures into logged warnings
 * instead of crashes. Both schedule overloads catch IllegalStateException and pass it to
 * handleScheduleException, which counts failures and rethrows only once the running total reaches
 * maxErrors. Cancelling the timer is allowed but logged as an error.
 */
package flipboard.service;

import flipboard.util.Log;

import java.util.Timer;
import java.util.TimerTask;

class FlipboardManager$1 extends Timer {
   /**
    * Total failures over the timer's whole life; nothing shown resets it.
    */
   int errorCount;
   final FlipboardManager manager;
   final int maxErrors;

   FlipboardManager$1(FlipboardManager manager, String name) {
      // Passing true makes the timer thread a daemon thread.
      super(name, true);
      this.manager = manager;
      int limit = 10;
      this.maxErrors = limit;
   }

   @Override
   public void cancel() {
      // The timer is really cancelled before the error is logged, so every later schedule call
      // fails with IllegalStateException and counts toward maxErrors.
      super.cancel();
      FlipboardManager.serviceLog.error("It is an error to cancel this shared timer, dudes: %T", new Object[]{Integer.valueOf(0)});
   }

   @Override
   public void schedule(TimerTask task, long delay) {
      try {
         super.schedule(task, delay);
      } catch (IllegalStateException e) {
         this.handleScheduleException(e);
      }

   }

   @Override
   public void schedule(TimerTask task, long delay, long period) {
      try {
         super.schedule(task, delay, period);
      } catch (IllegalStateException e) {
         this.handleScheduleException(e);
      }

   }

   // Tolerates a limited number of scheduling failures before rethrowing.
   private void handleScheduleException(IllegalStateException e) {
      int count = this.errorCount + 1;
      this.errorCount = count;
      int limit = this.maxErrors;
      // With maxErrors at 10, failures 1 to 9 are logged and swallowed, and the 10th and every
      // later one is rethrown.
      if(count >= limit) {
         throw e;
      } else {
         Log log = Log.mainLog;
         Object[] args = new Object[]{null, null};
         args[0] = Integer.valueOf(this.errorCount);
         args[1] = e;
         log.warn("ignoring timer exception %d: %s", args);
      }
   }
}
