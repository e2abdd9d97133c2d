/*
 * Sync observer used by the login flow in FlipboardManager$16. Once the new user's sync ends, it
 * reports login SUCCEEDED with no data to the parent's observer, then broadcasts
 * FLIPBOARD_ACCOUNT_LOGGED_IN. Other user messages are ignored.
 */
package flipboard.service;

import flipboard.util.Observer;

class FlipboardManager$16$1 implements Observer {
   final FlipboardManager$16 parent;

   FlipboardManager$16$1(FlipboardManager$16 parent) {
      this.parent = parent;
   }

   @Override
   public final void onUpdate(Object source, Object messageObject, Object data) {
      User$Message message = (User$Message)messageObject;
      switch(message) {
      // A failed sync still reports the login as succeeded, and the sync outcome itself is not
      // passed on.
      case SYNC_FAILED:
      case SYNC_SUCCEEDED:
         Observer loginObserver = this.parent.observer;
         FlipboardManager$LoginMessage loginMessage = FlipboardManager$LoginMessage.SUCCEEDED;
         FlipboardManager manager = this.parent.manager;
         Object noData = null;
         loginObserver.onUpdate(manager, loginMessage, noData);

         this.parent.manager.observable.notifyObservers(FlipboardManager$SectionsAndAccountMessage.FLIPBOARD_ACCOUNT_LOGGED_IN, null);
         break;
      default:
         break;
      }
   }
}
