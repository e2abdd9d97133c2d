/*
 * When selected, starts LoginActivity from the owning fragment's activity; the intent carries no
 * extras.
 */
package flipboard.activities;

import android.content.Intent;

/**
 * Settings row that opens login.
 */
class SettingsFragment$WhatsNewRow extends SettingsFragment$RowItem {
   /**
    * Needed to build the intent from the fragment's activity at tap time.
    */
   final SettingsFragment fragment;

   SettingsFragment$WhatsNewRow(SettingsFragment fragment, String title) {
      super(fragment, title);
      this.fragment = fragment;
   }

   @Override
   final void onSelected() {
      this.fragment.startActivity(new Intent(this.fragment.getActivity(), LoginActivity.class));
   }
}
