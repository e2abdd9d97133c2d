/*
 * Handles an account-creation reply the same way as FlipboardManager$13. On a uid mismatch a new
 * current user is made and synced, then services are set. FLIPBOARD_ACCOUNT_CREATED is broadcast
 * and the caller gets SUCCEEDED with the UserInfo. The only difference is on failure.
 */
package flipboard.service;

import flipboard.objs.UserInfo;
import flipboard.util.Observer;

class FlipboardManager$14 extends Flap$AccountRequestObserver {
   final FlipboardManager manager;
   final Observer observer;

   FlipboardManager$14(FlipboardManager manager, Observer observer) {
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

      user.setServices(info.services, info.myReadLaterServices);
      this.manager.observable.notifyObservers(FlipboardManager$SectionsAndAccountMessage.FLIPBOARD_ACCOUNT_CREATED, user);
      Observer resultObserver = this.observer;
      FlipboardManager$CreateAccountMessage message = FlipboardManager$CreateAccountMessage.SUCCEEDED;
      FlipboardManager flipboardManager = FlipboardManager.instance;
      resultObserver.onUpdate(flipboardManager, message, info);

   }

   @Override
   public final void onError(int code, String message) {
      // Both the error code and the message go to the caller inside a Flap$ErrorData, so the
      // caller can branch on the code and not only on the text.
      Flap$ErrorData errorData = new Flap$ErrorData(code, message);
      Observer resultObserver = this.observer;
      FlipboardManager$CreateAccountMessage failure = FlipboardManager$CreateAccountMessage.FAILED;
      FlipboardManager flipboardManager = FlipboardManager.instance;
      resultObserver.onUpdate(flipboardManager, failure, errorData);

   }
}
