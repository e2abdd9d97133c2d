/*
 * Settings row whose summary is the name of the manager's current edition, and whose tap opens the
 * content guide switcher for a result.
 */
package flipboard.activities;

import android.content.Intent;

/**
 * Settings row for the content edition. The summary falls back to a resource string when no
 * edition is set.
 */
class SettingsFragment$PreferredOrientationRow extends SettingsFragment$RowItem {
   final SettingsFragment fragment;

   SettingsFragment$PreferredOrientationRow(SettingsFragment fragment, String title) {
      super(fragment, title);
      this.fragment = fragment;
   }

   @Override
   final String getSummary() {
      String summary;
      // The edition is read on each call, so the summary follows the manager after the list
      // refreshes.
      if(this.fragment.flipboardManager.currentEdition != null) {
         summary = this.fragment.flipboardManager.currentEdition.name;
      } else {
         summary = this.fragment.getResources().getString(2131493529);
      }

      return summary;
   }

   @Override
   public final void onSelected() {
      // Request code 12345 identifies this result in onActivityResult.
      this.fragment.startActivityForResult(new Intent(this.fragment.getActivity(), SwitchContentGuideActivity.class), 12345);
   }
}
