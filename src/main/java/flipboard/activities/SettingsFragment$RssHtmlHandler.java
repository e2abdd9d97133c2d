/*
 * The buttons of the RSS HTML dialog act on one shared text field. Positive stores the field's
 * normalized text as the override, while neutral puts the config value back into the field and
 * drops the override. Each branch refreshes the settings rows so the summary matches what is
 * stored.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import flipboard.gui.dialog.FLDialogAdapter;

/**
 * RSS HTML override dialog. Unlike the URL dialogs, empty input removes the override instead of
 * storing a default.
 */
class SettingsFragment$RssHtmlHandler extends FLDialogAdapter {
   final SettingsFragment settingsFragment;
   final EditText urlInput;

   SettingsFragment$RssHtmlHandler(SettingsFragment fragment, EditText input) {
      this.settingsFragment = fragment;
      this.urlInput = input;
   }

   @Override
   public final void onNeutral(DialogFragment dialog) {
      // Neutral shows the config's rssHtml but removes the stored key, so the config value applies
      // again.
      this.urlInput.setText(this.settingsFragment.flipboardManager.getConfigSetting().rssHtml);
      this.settingsFragment.settingsPrefs.edit().remove("override_rss_html").commit();
      this.settingsFragment.adapter.notifyDataSetChanged();
   }

   @Override
   public final void onPositive(DialogFragment dialog) {
      // All spaces are removed, so a value such as a b is stored as ab, and input made only of
      // spaces counts as empty.
      String value = this.urlInput.getText().toString().replace(" ", "");
      if(value.length() == 0) {
         this.settingsFragment.settingsPrefs.edit().remove("override_rss_html").commit();
      } else {
         this.urlInput.setText(value);
         this.settingsFragment.settingsPrefs.edit().putString("override_rss_html", value).commit();
      }

      this.settingsFragment.adapter.notifyDataSetChanged();
   }
}
