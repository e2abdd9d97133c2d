/*
 * Handles an account-update reply. It stores the returned services and magazines on the current
 * user, passes that same user back to setCurrentUser, and syncs it with no observer. The caller
 * then receives SUCCEEDED with no data, and FLIPBOARD_ACCOUNT_UPDATED is broadcast after that.
 * Unlike the creation handlers, it never compares user ids or makes a new User.
 */
package flipboard.service;

import android.content.res.Resources;

import flipboard.io.NetworkManager;
import flipboard.objs.UserInfo;
import flipboard.util.Log;
import flipboard.util.Observer;

public class FlipboardManager$15 extends Flap$AccountRequestObserver {
   final FlipboardManager manager;
   final Observer observer;

   public FlipboardManager$15(FlipboardManager manager, Observer observer) {
      this.manager = manager;
      this.observer = observer;
   }

   @Override
   public final void onResult(UserInfo resultObject) {
      UserInfo info = (UserInfo)resultObject;
      this.manager.currentUser.setServices(info.services, info.myReadLaterServices);
      this.manager.currentUser.setMagazines(info.magazines);
      FlipboardManager flipboardManager = this.manager;
      User user = this.manager.currentUser;
      // The existing current user is passed back to setCurrentUser after its services and
      // magazines change and before it syncs.
      flipboardManager.setCurrentUser(user);
      this.manager.currentUser.sync((Observer)null);
      Observer resultObserver = this.observer;
      FlipboardManager$UpdateAccountMessage message = FlipboardManager$UpdateAccountMessage.SUCCEEDED;
      resultObserver.onUpdate(this.manager, message, (Object)null);

      this.manager.observable.notifyObservers(FlipboardManager$SectionsAndAccountMessage.FLIPBOARD_ACCOUNT_UPDATED, this.manager.currentUser);
   }

   @Override
   public final void onError(int code, String message) {
      Log log = Log.mainLog;
      Object[] args = new Object[]{null, null};
      Integer codeValue = Integer.valueOf(code);
      args[0] = codeValue;
      args[1] = message;
      log.warn("failure [%s]: %s", args);
      // When the network is unusable, the message is replaced with a local string resource and the
      // code is forced to 0, so the caller gets FAILED_WITH_MESSAGE.
      if(!NetworkManager.instance.isNetworkUsable()) {
         Resources resources = this.manager.context2.getResources();
         int messageId = 2131493381;
         message = resources.getString(messageId);
         code = 0;
      }

      // Code 0, whether it came from the server or was forced by the offline check, is reported as
      // FAILED_WITH_MESSAGE. Any other code is reported as FAILED with the raw message.
      if(code == 0) {
         Observer resultObserver = this.observer;
         FlipboardManager$UpdateAccountMessage failure = FlipboardManager$UpdateAccountMessage.FAILED_WITH_MESSAGE;
         resultObserver.onUpdate(this.manager, failure, message);
      } else {
         Observer resultObserver = this.observer;
         FlipboardManager$UpdateAccountMessage failure = FlipboardManager$UpdateAccountMessage.FAILED;
         resultObserver.onUpdate(this.manager, failure, message);
      }

   }
}
