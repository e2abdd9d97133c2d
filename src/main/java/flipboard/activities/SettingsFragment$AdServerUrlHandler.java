/*
 * Dialog callbacks for the ad server base URL under adserver_baseurl. Both buttons commit the
 * value, set the fragment's settingsChanged flag and refresh the list. The other URL handlers
 * shown here leave that flag alone.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import flipboard.gui.dialog.FLDialogAdapter;

class SettingsFragment$AdServerUrlHandler extends FLDialogAdapter {
   final SettingsFragment settingsFragment;
   final EditText urlInput;

   SettingsFragment$AdServerUrlHandler(SettingsFragment fragment, EditText input) {
      this.settingsFragment = fragment;
      this.urlInput = input;
   }

   /**
    * Neutral restores the ad server URL from SettingsFragment.getAdServerUrl() in both the field
    * and the prefs.
    */
   @Override
   public final void onNeutral(DialogFragment dialog) {
      // getAdServerUrl is called once for the field and once for the stored value.
      this.urlInput.setText(SettingsFragment.getAdServerUrl());
      this.settingsFragment.settingsPrefs.edit().putString("adserver_baseurl", SettingsFragment.getAdServerUrl()).commit();
      this.settingsFragment.settingsChanged = true;
      this.settingsFragment.adapter.notifyDataSetChanged();
   }

   @Override
   public final void onPositive(DialogFragment dialog) {
      // Spaces are stripped, and empty input falls back to the default, so the stored ad server
      // URL is never blank.
      String url = this.urlInput.getText().toString().replace(" ", "");
      if(url.length() == 0) {
         url = SettingsFragment.getAdServerUrl();
      }

      this.urlInput.setText(url);
      this.settingsFragment.settingsPrefs.edit().putString("adserver_baseurl", url).commit();
      // The flag is set even when the entered URL equals the one already stored.
      this.settingsFragment.settingsChanged = true;
      this.settingsFragment.adapter.notifyDataSetChanged();
   }
}
