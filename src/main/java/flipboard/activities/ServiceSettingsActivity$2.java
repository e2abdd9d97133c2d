/*
 * Opens a single-choice dialog when an enum setting row is clicked. It reads the field's current
 * value, builds one label per enum constant through the activity's label lookup, preselects the
 * constant that matches the current value, and hands the constants to a
 * ServiceSettingsActivity$2$1 listener that applies the choice.
 */
package flipboard.activities;

import android.app.AlertDialog;
import android.view.View;

import flipboard.gui.FLTextIntf;
import flipboard.gui.dialog.FLAlertDialog$Builder;

import java.lang.reflect.Field;

class ServiceSettingsActivity$2 implements View.OnClickListener {
    final ServiceSettingsActivity outer;
    final Class valueType;
    final Field field;
    final String settingName;
    final FLTextIntf label;

    ServiceSettingsActivity$2(ServiceSettingsActivity serviceSettingsActivity, Field field, Class fieldType, String fieldName, FLTextIntf label) {
        this.outer = serviceSettingsActivity;
        this.field = field;
        valueType = fieldType;
        settingName = fieldName;
        this.label = label;
    }

    @SuppressWarnings("unchecked")
    public void onClick(View view) {
        AlertDialog.Builder builder = new FLAlertDialog$Builder(outer);
        builder.setTitle(outer.getLabel(field.getName()));
        Object value = ServiceSettingsActivity.readFieldValue(field);
        Object[] values = valueType.getEnumConstants();
        String[] names = new String[values.length];

        // Identity comparison works because enum constants are singletons; if nothing matches, for
        // example when reading the field failed and a placeholder string came back, the first item
        // stays checked.
        int checked = 0;
        for (int i = 0; i < values.length; i++) {
            Object v = values[i];
            if (v == value) {
                checked = i;
            }
            names[i] = outer.getEnumLabel(valueType, values[i]);
        }

        builder.setSingleChoiceItems(names, checked, new ServiceSettingsActivity$2$1(this, values));
        outer.showAlertDialog(builder);
    }
}
