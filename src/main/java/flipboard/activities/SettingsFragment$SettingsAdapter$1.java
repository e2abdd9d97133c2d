/*
 * Handles a tap on a settings checkbox by writing its checked state under the row's preference
 * key, then notifying the row.
 */
package flipboard.activities;

import android.view.View;
import android.widget.CheckBox;

class SettingsFragment$SettingsAdapter$1 implements View.OnClickListener {
   final SettingsFragment$SettingsAdapter adapter;
   final SettingsFragment$RowItem item;
   final CheckBox checkBox;

   SettingsFragment$SettingsAdapter$1(SettingsFragment$SettingsAdapter adapter, SettingsFragment$RowItem item, CheckBox checkBox) {
      this.adapter = adapter;
      this.item = item;
      this.checkBox = checkBox;
   }

   @Override
   public void onClick(View view) {
      // Taps that arrive while the manager reports a swipe are ignored, so neither the preference
      // nor the row changes.
      if(!this.adapter.fragment.flipboardManager.isSwiping()) {
         this.adapter.fragment.settingsPrefs.edit().putBoolean(this.item.preferenceKey, this.checkBox.isChecked()).commit();
         this.item.onSelected();
      }
   }
}
