/*
 * Response for the server base URL picker. Picking an entry stores it as the base URL together
 * with the set of custom URLs and the set's size, and neutral resets all three. Positive hands off
 * to dialog 117. Every write sets the fragment's settingsChanged flag and refreshes the rows.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;

import java.util.HashSet;

/**
 * Server base URL picker. The list is urls, and urlSet is the persisted set of custom URLs saved
 * back with the choice.
 */
class SettingsFragment$ServerUrlHandler extends FLDialogAdapter {
   final SettingsFragment settingsFragment;
   final String[] urls;
   /**
    * A raw HashSet, as passed in, which is written back unchanged on every pick.
    */
   final HashSet urlSet;

   SettingsFragment$ServerUrlHandler(SettingsFragment fragment, String[] urls, HashSet urlSet) {
      this.settingsFragment = fragment;
      this.urls = urls;
      this.urlSet = urlSet;
   }

   /**
    * The position indexes urls, so the list shown must be built from the same array.
    */
   @Override
   public final void onItemSelected(DialogFragment dialog, int which) {
      // The stored size is kept equal to the stored set, so both are written in the same commit.
      this.settingsFragment.settingsPrefs.edit().putString("server_baseurl", this.urls[which].toString()).putStringSet("server_base_urls", this.urlSet).putInt("server_base_urls_size", this.urlSet.size()).commit();
      this.settingsFragment.settingsChanged = true;
      this.settingsFragment.adapter.notifyDataSetChanged();
   }

   /**
    * Neutral resets to the default base URL, empties the custom set, then reopens the picker with
    * dialog 103 so the user sees the reset list.
    */
   @Override
   public final void onNeutral(DialogFragment dialog) {
      this.settingsFragment.settingsPrefs.edit().putString("server_baseurl", SettingsFragment.serverBaseUrl).putStringSet("server_base_urls", new HashSet()).putInt("server_base_urls_size", 0).commit();
      this.settingsFragment.settingsChanged = true;
      this.settingsFragment.adapter.notifyDataSetChanged();
      // The old picker is dismissed before the fresh one opens, so only one is shown.
      dialog.dismiss();
      this.settingsFragment.showSettingDialog(103);
   }

   @Override
   public final void onPositive(DialogFragment dialog) {
      dialog.dismiss();
      // Positive goes to dialog 117 instead of applying anything.
      this.settingsFragment.showSettingDialog(117);
   }
}
