/*
 * Runnable that shows the manager's toast with the same string resource that the login maintenance
 * handler in FlipboardManager$16 uses.
 */
package flipboard.service;

import flipboard.gui.FLToast;

class FlipboardManager$19 implements Runnable {
   final FlipboardManager manager;

   FlipboardManager$19(FlipboardManager manager) {
      this.manager = manager;
   }

   @Override
   public void run() {
      FLToast toast = this.manager.getToast();
      int messageId = 2131493661;
      toast.setText(messageId);
      toast.show();
   }
}
