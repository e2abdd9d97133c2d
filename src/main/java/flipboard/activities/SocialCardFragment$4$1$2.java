/*
 * Runs on the main thread when a reply fails and shows an alert dialog whose message depends on
 * whether the network is usable.
 */
package flipboard.activities;

import flipboard.io.NetworkManager;
import flipboard.service.DialogHandler;

class SocialCardFragment$4$1$2 implements Runnable {
   final SocialCardFragment$4$1 outer;

   SocialCardFragment$4$1$2(SocialCardFragment$4$1 outer) {
      this.outer = outer;
   }

   @Override
   public void run() {
      FlipboardActivity activity = (FlipboardActivity)this.outer.outer.fragment.getActivity();
      // Skips the dialog when the fragment is detached or has no activity, because the activity is
      // needed both for the strings and for the dialog.
      if(this.outer.outer.fragment.attached && activity != null) {
         String message;
         String title;
         // Both branches use the same title resource; only the message changes with network state.
         if(NetworkManager.instance.isNetworkUsable()) {
            message = activity.getString(2131493461);
            title = activity.getString(2131493603);
         } else {
            message = activity.getString(2131493462);
            title = activity.getString(2131493603);
         }

         DialogHandler.showAlertDialog(activity, title, message, false);
      }

   }
}
