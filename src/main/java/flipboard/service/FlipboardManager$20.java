/*
 * Dialog callbacks for a prompt asking the user to log in to a service again. Cancel and negative
 * only clear the manager's isDialogShowing flag. Positive opens ServiceLoginActivity for the
 * service with request code 200 and passes the account held before login to a
 * FlipboardManager$20$1 listener, which clears the flag and applies the result.
 */
package flipboard.service;

import android.content.Intent;
import android.support.v4.app.DialogFragment;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.ServiceLoginActivity;
import flipboard.gui.dialog.FLDialogAdapter;

class FlipboardManager$20 extends FLDialogAdapter {
   final FlipboardManager manager;
   final FlipboardActivity activity;
   final String serviceName;

   FlipboardManager$20(FlipboardManager manager, String serviceName, FlipboardActivity activity) {
      this.manager = manager;
      this.serviceName = serviceName;
      this.activity = activity;
   }

   @Override
   public final void onCancel(DialogFragment dialog) {
      super.onCancel(dialog);
      FlipboardManager flipboardManager = this.manager;
      flipboardManager.isDialogShowing = false;
   }

   @Override
   public final void onNegative(DialogFragment dialog) {
      super.onNegative(dialog);
      FlipboardManager flipboardManager = this.manager;
      flipboardManager.isDialogShowing = false;
   }

   @Override
   public final void onPositive(DialogFragment dialog) {
      super.onPositive(dialog);
      User user = FlipboardManager.instance.currentUser;
      String service = this.serviceName;
      // The extras name the service and ask the login screen to open the section after success,
      // and they tag the request as a relogin.
      Intent intent = new Intent(this.activity, ServiceLoginActivity.class);
      intent.putExtra("service", service);
      intent.putExtra("viewSectionAfterSuccess", true);
      intent.putExtra("extra_content_discovery_from_source", "usageSocialLoginOriginRelogin");
      // This account is read before the login starts, so the listener can compare it with the
      // account afterwards.
      Account account = user.getAccountByService(service);
      FlipboardActivity loginActivity = this.activity;
      FlipboardManager$20$1 listener = new FlipboardManager$20$1(this, user, service, account);
      // The listener asserts that the request code is 200, so these two values must stay the same.
      int requestCode = 200;
      loginActivity.startActivityForResultWithListener(intent, requestCode, listener);
   }
}
