/*
 * Checkbox click listener for a list row: unless a swipe is in progress, it commits the checkbox's
 * new state under the row's preference key, which getView reads back, with the row's default, when
 * it binds the row.
 */
package flipboard.activities;

import android.view.View;
import android.widget.CheckBox;

class SettingsDensityActivity$SettingsAdapter$1 implements View.OnClickListener {
    final SettingsDensityActivity$SettingsAdapter adapter;
    final SettingsDensityActivity$RowItem item;
    final CheckBox checkBox;

    SettingsDensityActivity$SettingsAdapter$1(SettingsDensityActivity$SettingsAdapter settingsDensityActivity$SettingsAdapter, SettingsDensityActivity$RowItem rowItem, CheckBox checkbox) {
        this.adapter = settingsDensityActivity$SettingsAdapter;
        this.item = rowItem;
        checkBox = checkbox;
    }

    public void onClick(View view) {
        if (!this.adapter.activity.flipboardManager.isSwiping()) {
            this.adapter.activity.prefs.edit().putBoolean(item.prefKey, checkBox.isChecked()).commit();
        }
    }
}
