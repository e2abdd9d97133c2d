/*
 * Dialog callbacks for the proxy server setting under flipmag_proxy_server. Each button writes the
 * same value to the text field and to the preference, then refreshes the list adapter.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import flipboard.gui.dialog.FLDialogAdapter;

/**
 * Flipmag proxy server dialog. Neutral restores the default, and OK saves the entry with spaces
 * stripped.
 */
class SettingsFragment$FlipmagProxyHostHandler extends FLDialogAdapter {
   final SettingsFragment settingsFragment;
   final EditText urlInput;

   SettingsFragment$FlipmagProxyHostHandler(SettingsFragment fragment, EditText input) {
      this.settingsFragment = fragment;
      this.urlInput = input;
   }

   @Override
   public final void onNeutral(DialogFragment dialog) {
      // The field and the stored key get the same literal, so the dialog and the preference agree.
      this.urlInput.setText("http://cdn.example/flipmag-beta/flipmag");
      this.settingsFragment.settingsPrefs.edit().putString("flipmag_proxy_server", "http://cdn.example/flipmag-beta/flipmag").commit();
      this.settingsFragment.adapter.notifyDataSetChanged();
   }

   @Override
   public final void onPositive(DialogFragment dialog) {
      // All spaces are removed, so " x y " becomes "xy".
      String url = this.urlInput.getText().toString().replace(" ", "");
      // Empty input falls back to the default, so the key is never stored blank.
      if(url.length() == 0) {
         url = "http://cdn.example/flipmag-beta/flipmag";
      }

      this.urlInput.setText(url);
      // commit writes synchronously, so the value is stored before the list refresh.
      this.settingsFragment.settingsPrefs.edit().putString("flipmag_proxy_server", url).commit();
      this.settingsFragment.adapter.notifyDataSetChanged();
   }
}
