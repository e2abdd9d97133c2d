/*
 * Handles a choice in the enum setting dialog. It stores the chosen constant's string form in
 * preferences, sets the static field to that constant by reflection, notifies Settings, closes the
 * dialog and refreshes the row's value label.
 */
package flipboard.activities;

import android.content.DialogInterface;

import flipboard.settings.Settings;
import flipboard.util.Log;

class ServiceSettingsActivity$2$1 implements DialogInterface.OnClickListener {
    final ServiceSettingsActivity$2 parent;
    final Object[] values;

    ServiceSettingsActivity$2$1(ServiceSettingsActivity$2 serviceSettingsActivity$2, Object[] arrayOfObject) {
        this.parent = serviceSettingsActivity$2;
        values = arrayOfObject;
    }

    @SuppressWarnings("unchecked")
    public void onClick(DialogInterface dialogInterface, int i) {
        // The index i follows the order of values, which is the same order the item names were
        // built in from the enum constants.
        Object value = values[i];
        this.parent.outer.prefs.edit().putString(this.parent.settingName, value.toString()).commit();
        try {
            this.parent.field.set(null, value);
            Settings.onChange(this.parent.outer.settingsClass, this.parent.field.getName());
        } catch (Exception exception) {
            Log.mainLog.warn("Failed to set setting %s to %s", this.parent.field, value);
        }
        this.parent.outer.dismissDialogSafely(dialogInterface);
        this.parent.label.setText(this.parent.outer.getEnumLabel(this.parent.valueType, value));
    }
}
