/*
 * Relays User change messages to the manager's observable. ACCOUNT_ADDED and ACCOUNT_REMOVED
 * become ADD_ACCOUNT and REMOVE_ACCOUNT and pass the data on. SECTIONS_CHANGED and
 * MAGAZINES_CHANGED keep their names. Any other message is ignored.
 */
package flipboard.service;

import flipboard.util.Log;
import flipboard.util.Observer;

class FlipboardManager$22 implements Observer {
   final FlipboardManager manager;

   FlipboardManager$22(FlipboardManager manager) {
      this.manager = manager;
   }

   @Override
   public final void onUpdate(Object source, Object messageObject, Object data) {
      User$Message message = (User$Message)messageObject;
      FlipboardManager flipboardManager;
      switch(message) {
      case ACCOUNT_ADDED: {
         Log log = FlipboardManager.serviceLog;
         Object[] args = new Object[]{null};
         args[0] = data;
         flipboardManager = this.manager;
         flipboardManager.observable.notifyObservers(FlipboardManager$SectionsAndAccountMessage.ADD_ACCOUNT, data);
         break;
      }
      case ACCOUNT_REMOVED: {
         Log log = FlipboardManager.serviceLog;
         Object[] args = new Object[]{null};
         args[0] = data;
         flipboardManager = this.manager;
         flipboardManager.observable.notifyObservers(FlipboardManager$SectionsAndAccountMessage.REMOVE_ACCOUNT, data);
         break;
      }
      // The section-change broadcast drops the data payload and sends null, while the magazine
      // change passes it through.
      case SECTIONS_CHANGED:
         flipboardManager = this.manager;
         flipboardManager.observable.notifyObservers(FlipboardManager$SectionsAndAccountMessage.SECTIONS_CHANGED, null);
         break;
      case MAGAZINES_CHANGED:
         flipboardManager = this.manager;
         flipboardManager.observable.notifyObservers(FlipboardManager$SectionsAndAccountMessage.MAGAZINES_CHANGED, data);
         break;
      default:
         break;
      }

   }
}
