/*
 * Handles the buttons of the dialog that edits the usage redirect monitor URL, stored under
 * usage_redirect_monitor_baseurl in the fragment's settings prefs. The neutral and positive paths
 * each write the text field and the prefs, commit synchronously, mark the fragment's settings as
 * changed and refresh its adapter so the row summary shows the new URL.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import flipboard.gui.dialog.FLDialogAdapter;

class SettingsFragment$UsageRedirectUrlHandler extends FLDialogAdapter {
   final SettingsFragment settingsFragment;
   /**
    * The dialog's edit field; it is read on positive and overwritten on both buttons, so it always
    * shows what was just saved.
    */
   final EditText urlInput;

   SettingsFragment$UsageRedirectUrlHandler(SettingsFragment fragment, EditText input) {
      this.settingsFragment = fragment;
      this.urlInput = input;
   }

   /**
    * Neutral restores the default usage monitor URL in both the field and the prefs.
    */
   @Override
   public final void onNeutral(DialogFragment dialog) {
      this.urlInput.setText("http://usage-monitor.example:8080");
      this.settingsFragment.settingsPrefs.edit().putString("usage_redirect_monitor_baseurl", "http://usage-monitor.example:8080").commit();
      this.settingsFragment.settingsChanged = true;
      this.settingsFragment.adapter.notifyDataSetChanged();
   }

   @Override
   public final void onPositive(DialogFragment dialog) {
      // Spaces are stripped, and an empty result falls back to the default URL, so this key is
      // never stored empty.
      String url = this.urlInput.getText().toString().replace(" ", "");
      if(url.length() == 0) {
         url = "http://usage-monitor.example:8080";
      }

      // Writes the cleaned value back into the field: for example " a b " is stored and shown as
      // "ab".
      this.urlInput.setText(url);
      this.settingsFragment.settingsPrefs.edit().putString("usage_redirect_monitor_baseurl", url).commit();
      this.settingsFragment.settingsChanged = true;
      this.settingsFragment.adapter.notifyDataSetChanged();
   }
}
