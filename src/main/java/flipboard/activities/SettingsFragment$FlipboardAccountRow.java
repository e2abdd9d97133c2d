/*
 * Row that opens ReadLaterActivity when tapped and summarizes which configured services the
 * current user has an account with. The summary walks the manager's service list in order and asks
 * the user for an account by each service id, so the names follow that list's order.
 */
package flipboard.activities;

import android.content.Intent;

import flipboard.objs.ConfigService;
import flipboard.service.FlipboardManager;
import flipboard.service.User;

import java.util.Iterator;

/**
 * Settings row for read-later. The summary lists the connected services.
 */
class SettingsFragment$FlipboardAccountRow extends SettingsFragment$RowItem {
   final SettingsFragment fragment;

   SettingsFragment$FlipboardAccountRow(SettingsFragment fragment, String title) {
      super(fragment, title);
      this.fragment = fragment;
   }

   @Override
   final String getSummary() {
      // Assumes a current user exists. A null user would throw here.
      User user = this.fragment.flipboardManager.currentUser;
      StringBuilder builder = new StringBuilder();
      Iterator iterator = FlipboardManager.instance.services.iterator();

      while(iterator.hasNext()) {
         ConfigService service = (ConfigService)iterator.next();
         // A service counts as connected when the user returns a non-null account for its id.
         if(user.getAccountByService(service.serviceId) != null) {
            // Entries are joined with ", ", for example "A, B". With no connected service the
            // placeholder string is shown instead.
            if(builder.length() > 0) {
               builder.append(", ");
            }

            builder.append(service.getDisplayTitle());
         }
      }

      if(builder.length() == 0) {
         // This is reached only when no service matched, so the placeholder never appears
         // alongside service names.
         builder.append(this.fragment.getResources().getString(2131493561));
      }

      return builder.toString();
   }

   @Override
   public final void onSelected() {
      this.fragment.startActivity(new Intent(this.fragment.getActivity(), ReadLaterActivity.class));
   }
}
