/*
 * Row with a fixed subtitle given at construction that opens CreateAccountActivity from the
 * fragment's activity when tapped.
 */
package flipboard.activities;

import android.content.Intent;

/**
 * Settings row that opens account creation.
 */
class SettingsFragment$AutoUpdateStatusRow extends SettingsFragment$RowItem {
   final SettingsFragment fragment;

   SettingsFragment$AutoUpdateStatusRow(SettingsFragment fragment, String title, String subtitle) {
      super(fragment, title, subtitle);
      this.fragment = fragment;
   }

   @Override
   final void onSelected() {
      this.fragment.startActivity(new Intent(this.fragment.getActivity(), CreateAccountActivity.class));
   }
}
