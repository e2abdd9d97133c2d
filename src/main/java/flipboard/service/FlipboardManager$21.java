/*
 * Runnable that calls refreshUserData for the user captured at construction, not whichever user is
 * current when it runs.
 */
package flipboard.service;

class FlipboardManager$21 implements Runnable {
   final FlipboardManager manager;
   final User user;

   FlipboardManager$21(FlipboardManager manager, User user) {
      this.manager = manager;
      this.user = user;
   }

   @Override
   public void run() {
      FlipboardManager flipboardManager = this.manager;
      User currentUser = this.user;
      flipboardManager.refreshUserData(currentUser);
   }
}
