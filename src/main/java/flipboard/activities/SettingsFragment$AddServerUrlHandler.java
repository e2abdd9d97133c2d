/*
 * Dialog callbacks for adding a server base URL to the string set under server_base_urls. OK adds
 * the entry and stores the set together with its size. Cancel and OK both reopen the picker
 * dialog.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import flipboard.gui.dialog.FLDialogAdapter;

import java.util.HashSet;

class SettingsFragment$AddServerUrlHandler extends FLDialogAdapter {
   final SettingsFragment settingsFragment;
   final EditText urlInput;

   SettingsFragment$AddServerUrlHandler(SettingsFragment fragment, EditText input) {
      this.settingsFragment = fragment;
      this.urlInput = input;
   }

   @Override
   public final void onCancel(DialogFragment dialog) {
      // Both cancel and OK return to the URL picker, dialog 103.
      this.settingsFragment.showSettingDialog(103);
   }

   @Override
   public final void onPositive(DialogFragment dialog) {
      // The stored set is cast to HashSet and changed in place before being written back.
      HashSet urlSet = (HashSet)this.settingsFragment.settingsPrefs.getStringSet("server_base_urls", new HashSet());
      // Spaces are removed and empty text is not checked for. Adding a URL already in the set
      // leaves the set and its size unchanged.
      urlSet.add(this.urlInput.getText().toString().replace(" ", ""));
      // The key is removed before the set is put again in the same editor, and the stored size is
      // updated to match.
      this.settingsFragment.settingsPrefs.edit().remove("server_base_urls").putStringSet("server_base_urls", urlSet).putInt("server_base_urls_size", urlSet.size()).commit();
      // The picker is reopened only after the commit has written the set.
      this.settingsFragment.showSettingDialog(103);
   }
}
