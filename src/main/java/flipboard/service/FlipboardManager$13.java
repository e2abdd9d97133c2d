/*
 * Handles an account-creation reply. If the returned user id differs from the current user's, a
 * new User is made current and synced. Services are set on whichever user is now current.
 * FLIPBOARD_ACCOUNT_CREATED is broadcast before the caller receives SUCCEEDED together with the
 * UserInfo. Errors reach the caller as FAILED with the raw server message, without the network
 * check.
 */
package flipboard.service;

import flipboard.objs.UserInfo;
import flipboard.util.Observer;

class FlipboardManager$13 extends Flap$AccountRequestObserver {
   final FlipboardManager manager;
   final Observer observer;

   FlipboardManager$13(FlipboardManager manager, Observer observer) {
      this.manager = manager;
      this.observer = observer;
   }

   @Override
   public final void onResult(UserInfo resultObject) {
      UserInfo info = (UserInfo)resultObject;
      String uid = String.valueOf(info.userid);
      User user = FlipboardManager.instance.currentUser;
      if(!uid.equals(user.uid)) {
         user = new User(uid);
         FlipboardManager.instance.setCurrentUser(user);
         user.sync((Observer)null);
      }

      // The local user variable points to the replacement user when there is one, so the new user
      // gets the services.
      user.setServices(info.services, info.myReadLaterServices);
      // Broadcast listeners are notified before the caller, and only services are updated, not
      // magazines.
      this.manager.observable.notifyObservers(FlipboardManager$SectionsAndAccountMessage.FLIPBOARD_ACCOUNT_CREATED, user);
      Observer resultObserver = this.observer;
      FlipboardManager$CreateAccountMessage message = FlipboardManager$CreateAccountMessage.SUCCEEDED;
      FlipboardManager flipboardManager = FlipboardManager.instance;
      resultObserver.onUpdate(flipboardManager, message, info);

   }

   @Override
   public final void onError(int code, String message) {
      Observer resultObserver = this.observer;
      FlipboardManager$CreateAccountMessage failure = FlipboardManager$CreateAccountMessage.FAILED;
      FlipboardManager flipboardManager = FlipboardManager.instance;
      resultObserver.onUpdate(flipboardManager, failure, message);

   }
}
