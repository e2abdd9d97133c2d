/*
 * Handles a login reply. On success it always builds a fresh User from the returned id, even if
 * that id matches the current user. It stores services and magazines, makes the new User current,
 * loads magazines, and starts a sync. The caller hears SUCCEEDED only when FlipboardManager$16$1
 * sees that sync finish. Errors and maintenance are reported as FAILED with a local string
 * resource, except code 2100, which becomes SWITCHAROO.
 */
package flipboard.service;

import android.content.res.Resources;

import flipboard.io.NetworkManager;
import flipboard.objs.UserInfo;
import flipboard.util.Observer;

class FlipboardManager$16 extends Flap$AccountRequestObserver {
   final FlipboardManager manager;
   final Observer observer;

   FlipboardManager$16(FlipboardManager manager, Observer observer) {
      this.manager = manager;
      this.observer = observer;
   }

   @Override
   public final void onResult(UserInfo resultObject) {
      UserInfo info = (UserInfo)resultObject;
      String uid = String.valueOf(info.userid);
      User user = new User(uid);
      user.setServices(info.services, info.myReadLaterServices);
      user.setMagazines(info.magazines);
      FlipboardManager flipboardManager = this.manager;
      flipboardManager.setCurrentUser(user);
      // Magazines are loaded after the user becomes current and before the sync starts.
      user.loadMagazines();
      // The login is not reported here. The caller is notified only from the sync observer once
      // the sync succeeds or fails.
      user.sync(new FlipboardManager$16$1(this));
   }

   @Override
   public final void onError(int code, String message) {
      Resources resources = this.manager.context2.getResources();
      // Codes 1102 and 1107 share one string resource. The server's own message is never shown on
      // any branch of this method.
      if(code == 1102 || code == 1107) {
         message = resources.getString(2131493214);
         Observer loginObserver = this.observer;
         FlipboardManager$LoginMessage failure = FlipboardManager$LoginMessage.FAILED;
         loginObserver.onUpdate(this.manager, failure, message);
      } else if(code == 2100) {
         Observer loginObserver = this.observer;
         FlipboardManager$LoginMessage switcharoo = FlipboardManager$LoginMessage.SWITCHAROO;
         loginObserver.onUpdate(this.manager, switcharoo, (Object)null);
      } else {
         // For every other code, the string resource is chosen by whether the network is usable.
         boolean networkUsable = NetworkManager.instance.isNetworkUsable();
         if(networkUsable) {
            message = resources.getString(2131493137);
            Observer loginObserver = this.observer;
            FlipboardManager$LoginMessage failure = FlipboardManager$LoginMessage.FAILED;
            loginObserver.onUpdate(this.manager, failure, message);
         } else {
            message = resources.getString(2131493136);
            Observer loginObserver = this.observer;
            FlipboardManager$LoginMessage failure = FlipboardManager$LoginMessage.FAILED;
            loginObserver.onUpdate(this.manager, failure, message);
         }
      }

   }

   @Override
   public final void onMaintenance() {
      // Maintenance is reported as a normal FAILED login with a local string resource.
      Resources resources = this.manager.context2.getResources();
      int messageId = 2131493661;
      String message = resources.getString(messageId);
      Observer loginObserver = this.observer;
      FlipboardManager$LoginMessage failure = FlipboardManager$LoginMessage.FAILED;
      loginObserver.onUpdate(this.manager, failure, message);

   }
}
