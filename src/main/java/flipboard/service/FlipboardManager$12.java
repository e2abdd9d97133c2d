/*
 * Handles the reply to an account-creation request. If the returned user id differs from the
 * current user's uid, a new User is made current and synced with no observer. The services and
 * magazines are then stored on the current user. The caller is told SUCCEEDED, and after that
 * FLIPBOARD_ACCOUNT_CREATED is broadcast on the manager's observable. On error, the caller gets
 * FAILED_WITH_MESSAGE or FAILED depending on the code.
 */
package flipboard.service;

import android.content.res.Resources;

import flipboard.io.NetworkManager;
import flipboard.objs.UserInfo;
import flipboard.util.Log;
import flipboard.util.Observer;

class FlipboardManager$12 extends Flap$AccountRequestObserver {
   final FlipboardManager manager;
   final Observer observer;

   FlipboardManager$12(FlipboardManager manager, Observer observer) {
      this.manager = manager;
      this.observer = observer;
   }

   @Override
   public final void onResult(UserInfo resultObject) {
      UserInfo info = (UserInfo)resultObject;
      // The numeric userid is turned into a string so it can be compared with the uid string.
      String uid = String.valueOf(info.userid);
      String currentUid = this.manager.currentUser.uid;
      if(!uid.equals(currentUid)) {
         User user = new User(uid);
         this.manager.setCurrentUser(user);
         user.sync((Observer)null);
      }

      // This reads manager.currentUser again, so a user that was just replaced also gets the
      // services and magazines.
      this.manager.currentUser.setServices(info.services, info.myReadLaterServices);
      this.manager.currentUser.setMagazines(info.magazines);
      Observer resultObserver = this.observer;
      FlipboardManager$CreateAccountMessage message = FlipboardManager$CreateAccountMessage.SUCCEEDED;
      resultObserver.onUpdate(this.manager, message, (Object)null);

      this.manager.observable.notifyObservers(FlipboardManager$SectionsAndAccountMessage.FLIPBOARD_ACCOUNT_CREATED, this.manager.currentUser);
   }

   @Override
   public final void onError(int code, String message) {
      Log log = Log.mainLog;
      Object[] args = new Object[]{null, null};
      Integer codeValue = Integer.valueOf(code);
      args[0] = codeValue;
      args[1] = message;
      log.warn("failure [%s]: %s", args);
      // When the network is unusable, the server message is replaced with a local string resource
      // and the code is forced to 0. For example, code 500 while offline becomes
      // FAILED_WITH_MESSAGE.
      if(!NetworkManager.instance.isNetworkUsable()) {
         Resources resources = this.manager.context2.getResources();
         int messageId = 2131493381;
         message = resources.getString(messageId);
         code = 0;
      }

      // A server code of 0 also takes the FAILED_WITH_MESSAGE path.
      if(code == 0) {
         Observer resultObserver = this.observer;
         FlipboardManager$CreateAccountMessage failure = FlipboardManager$CreateAccountMessage.FAILED_WITH_MESSAGE;
         resultObserver.onUpdate(this.manager, failure, message);
      } else {
         Observer resultObserver = this.observer;
         FlipboardManager$CreateAccountMessage failure = FlipboardManager$CreateAccountMessage.FAILED;
         resultObserver.onUpdate(this.manager, failure, message);
      }

   }
}
