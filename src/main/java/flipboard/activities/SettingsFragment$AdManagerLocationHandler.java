/*
 * Dialog callbacks that edit the ad manager script location, stored under admanager_location in
 * the fragment's preferences. Both buttons write the same value to the text field and to the
 * preference, then refresh the settings list through the adapter.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import flipboard.gui.dialog.FLDialogAdapter;

/**
 * Ad manager script location dialog. Neutral restores the default, and OK saves the entry with
 * spaces stripped.
 */
class SettingsFragment$AdManagerLocationHandler extends FLDialogAdapter {
   final SettingsFragment settingsFragment;
   final EditText urlInput;

   SettingsFragment$AdManagerLocationHandler(SettingsFragment fragment, EditText input) {
      this.settingsFragment = fragment;
      this.urlInput = input;
   }

   @Override
   public final void onNeutral(DialogFragment dialog) {
      // The field is reset as well, so the open dialog matches what is stored.
      this.urlInput.setText("http://cdn.example/flipmag-beta/flipmag/adManager.js");
      this.settingsFragment.settingsPrefs.edit().putString("admanager_location", "http://cdn.example/flipmag-beta/flipmag/adManager.js").commit();
      this.settingsFragment.adapter.notifyDataSetChanged();
   }

   @Override
   public final void onPositive(DialogFragment dialog) {
      // All spaces are removed, not only those at the ends; for example " a b " becomes "ab".
      String url = this.urlInput.getText().toString().replace(" ", "");
      // Empty input falls back to the default script URL.
      if(url.length() == 0) {
         url = "http://cdn.example/flipmag-beta/flipmag/adManager.js";
      }

      this.urlInput.setText(url);
      // commit writes synchronously, so the value is stored before the list is refreshed.
      this.settingsFragment.settingsPrefs.edit().putString("admanager_location", url).commit();
      this.settingsFragment.adapter.notifyDataSetChanged();
   }
}
