/*
 * Handles a click on a boolean setting's checkbox by saving the new state under the field name in
 * the activity's preferences, then copying it into the static field by reflection and notifying
 * Settings.
 */
package flipboard.activities;

import android.view.View;
import android.widget.CheckBox;

import flipboard.settings.Settings;
import flipboard.util.Log;

import java.lang.reflect.Field;

class ServiceSettingsActivity$1 implements View.OnClickListener {
    final ServiceSettingsActivity activity;
    final Field field;
    final String fieldName;
    final CheckBox checkBox;

    ServiceSettingsActivity$1(ServiceSettingsActivity serviceSettingsActivity, String s, CheckBox checkbox, Field field) {
        this.activity = serviceSettingsActivity;
        fieldName = s;
        checkBox = checkbox;
        this.field = field;
    }

    public void onClick(View view) {
        // Clicks that arrive while a swipe is in progress are ignored, so neither the preference
        // nor the field changes.
        if (!this.activity.flipboardManager.isSwiping()) {
            this.activity.prefs.edit().putBoolean(fieldName, checkBox.isChecked()).commit();
            try {
                // The null target means the field is read as static; a failure here is only
                // logged, and the preference committed above stays written.
                this.field.setBoolean(null, checkBox.isChecked());
                Settings.onChange(this.activity.settingsClass, this.field.getName());
            } catch (Exception exception) {
                Log.mainLog.warn("Failed to set setting %s to %s", this.field, Boolean.valueOf(checkBox.isChecked()));
            }
        }
    }
}
