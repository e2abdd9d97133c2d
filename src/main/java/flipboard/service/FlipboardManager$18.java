/*
 * Runnable that resets the manager to its first-run state by calling resetToFirstRun with no
 * activity.
 */
package flipboard.service;

import flipboard.activities.FlipboardActivity;

class FlipboardManager$18 implements Runnable {
   final FlipboardManager manager;

   FlipboardManager$18(FlipboardManager manager) {
      this.manager = manager;
   }

   @Override
   public void run() {
      this.manager.resetToFirstRun((FlipboardActivity)null);
   }
}
