/*
 * Receives the result of the service login screen started with request code 200. It always clears
 * isDialogShowing. On RESULT_OK it compares the account held before login with the one held now.
 * If their service keys differ, it removes the sections whose remote id is the service name;
 * otherwise it updates the account's sections. It then finishes every SectionTabletActivity. Any
 * other result changes nothing else.
 */
package flipboard.service;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.FlipboardActivity$ActivityResultListener;
import flipboard.activities.SectionTabletActivity;
import flipboard.util.Log;

class FlipboardManager$20$1 implements FlipboardActivity$ActivityResultListener {
   private static final boolean assertionsOff = !FlipboardManager.class.desiredAssertionStatus();
   /**
    * The account as it was before the login screen opened, so a login to a different account can
    * be detected.
    */
   final Account previousAccount;
   final FlipboardManager$20 parent;
   final User user;
   final String serviceName;

   FlipboardManager$20$1(FlipboardManager$20 parent, User user, String serviceName, Account previousAccount) {
      this.parent = parent;
      this.user = user;
      this.serviceName = serviceName;
      this.previousAccount = previousAccount;
   }

   @Override
   public final void onResult(int requestCode, int resultCode) {
      boolean skipAssertion = assertionsOff;
      // The request-code check runs only when assertions are enabled, and anything other than 200
      // fails it.
      if(!skipAssertion && requestCode != 200) {
         AssertionError error = new AssertionError();
         throw error;
      } else {
         FlipboardManager manager = this.parent.manager;
         manager.isDialogShowing = false;
         // -1 is Activity.RESULT_OK, so a cancelled login skips the section changes.
         if(resultCode == -1) {
            Account account = this.user.getAccountByService(this.serviceName);
            Log log = FlipboardManager.serviceLog;
            Object[] args = new Object[]{this.previousAccount, account};
            // If either account is missing, for example on a first login, the code takes the
            // update branch.
            if(this.previousAccount != null && account != null && !this.previousAccount.getServiceKey().equals(account.getServiceKey())) {
               String service = this.serviceName;
               this.user.removeSectionsByRemoteId(service);
            } else {
               this.user.updateAccountSections(account);
            }

            FlipboardManager$20$1$1 finisher = new FlipboardManager$20$1$1(this);
            FlipboardActivity.forEachActivity(SectionTabletActivity.class, finisher);
         } else {
            Log log = FlipboardManager.serviceLog;
            Object[] args = new Object[]{this.serviceName};
         }

      }
   }
}
