/*
 * Sync observer for a login. When the user's sync ends, whether it succeeded or failed, it reports
 * login SUCCEEDED with no data to the stored observer, then broadcasts
 * FLIPBOARD_ACCOUNT_LOGGED_IN. Other user messages are ignored.
 */
package flipboard.service;

import flipboard.util.Observer;

class FlipboardManager$17 implements Observer {
   final FlipboardManager manager;
   final Observer observer;

   FlipboardManager$17(FlipboardManager manager, Observer observer) {
      this.manager = manager;
      this.observer = observer;
   }

   @Override
   public final void onUpdate(Object source, Object messageObject, Object data) {
      User$Message message = (User$Message)messageObject;
      switch(message) {
      // SYNC_FAILED falls through to the success branch, so a failed sync still counts as a
      // finished login.
      case SYNC_FAILED:
      case SYNC_SUCCEEDED:
         Observer loginObserver = this.observer;
         FlipboardManager$LoginMessage loginMessage = FlipboardManager$LoginMessage.SUCCEEDED;
         FlipboardManager flipboardManager = this.manager;
         Object noData = null;
         loginObserver.onUpdate(flipboardManager, loginMessage, noData);

         this.manager.observable.notifyObservers(FlipboardManager$SectionsAndAccountMessage.FLIPBOARD_ACCOUNT_LOGGED_IN, null);
         break;
      default:
         break;
      }
   }
}
