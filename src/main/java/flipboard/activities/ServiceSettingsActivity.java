/*
 * Shows the settings of one connected service account, with one row for each public field of a
 * settings class chosen at run time from the account id. Boolean fields get a checkbox handled by
 * ServiceSettingsActivity$1, and enum fields get a value label plus a ServiceSettingsActivity$2
 * click handler that opens a choice dialog. Both handlers rely on prefs and settingsClass being
 * set in onCreate, and on getLabel, which maps names to string resources through the settings
 * class's STRINGS map. The sign-out button asks for confirmation through
 * ServiceSettingsActivity$3.
 */
package flipboard.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.FLTextIntf;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.service.FlipboardManager;
import flipboard.settings.Settings;
import flipboard.util.Format;
import flipboard.util.Log;

import java.lang.reflect.Field;
import java.util.Map;

public class ServiceSettingsActivity extends FlipboardActivity {
    /**
     * Preferences belonging to the settings class; both row listeners write their changes here.
     */
    SharedPreferences prefs;
    /**
     * Service id from the intent extras; it names the settings class, prefixes every label key and
     * is the account logged out on sign-out.
     */
    String accountId;
    Class settingsClass;

    private ViewGroup container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If finishing began during the superclass setup, no views are built.
        if (isFinishing()) {
            return;
        }
        Bundle extras = getIntent().getExtras();
        setContentView(R.layout.service_settings);

        if (FlipboardApplication.instance.tabletMode) {
            getWindow().setLayout(getResources().getDimensionPixelSize(R.dimen.alert_width), ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        getFlActionBar().createHomeButton(true, true);

        ((FLLabelTextView)findViewById(R.id.service_settings_header_name)).setText(extras.getString("account_name"));
        ((FLImageView)findViewById(R.id.service_settings_header_image)).setImage(extras.getString("account_image"));
        ((FLLabelTextView)findViewById(R.id.service_settings_header_username)).setText(extras.getString("account_username"));
        // Must be non-null and non-empty, because the class name below is built with substring
        // calls that sit outside the try block.
        accountId = extras.getString("account_id");

        container = (ViewGroup) findViewById(R.id.service_settings_container);
        // settings classes are named after the service id with its first letter capitalized
        String settingsClassName = Format.format("flipboard.settings.%s%s", accountId.substring(0, 1).toUpperCase(), accountId.substring(1));
        try {
            // For example, an id of "abc" loads flipboard.settings.Abc; if no such class exists,
            // the catch below logs it and the container stays empty.
            settingsClass = Class.forName(settingsClassName);
            prefs = Settings.getPrefsFor(settingsClass);

            // getFields returns only public fields, inherited ones included; STRINGS is skipped
            // because it holds the label map, not a setting.
            for (Field field : settingsClass.getFields()) {
                String fieldName = field.getName();
                Class fieldType = field.getType();
                if (fieldName.equals("STRINGS")) {
                    continue;
                }
                // Each row is inflated fresh, its image view is hidden, and only the control that
                // matches the field type is made visible.
                View view = getLayoutInflater().inflate(R.layout.row_item_settings, null);
                FLTextIntf label = (FLTextIntf) view.findViewById(R.id.row_item_settings_label);
                FLTextIntf value = (FLTextIntf) view.findViewById(R.id.row_item_settings_value);
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.row_item_settings_checkbox);
                view.findViewById(R.id.row_item_settings_image_view).setVisibility(View.GONE);
                label.setText(getLabel(field.getName()));

                //populate values
                if (fieldType == boolean.class) {
                    checkBox.setVisibility(View.VISIBLE);
                    // get and getBoolean with a null receiver read static fields; an exception
                    // here ends the whole loop, so later fields get no rows.
                    checkBox.setChecked(field.getBoolean(null));
                    checkBox.setOnClickListener(new ServiceSettingsActivity$1(this, fieldName, checkBox, field));
                } else if (fieldType.isEnum()) {
                    value.setText(getEnumLabel(fieldType, field.get(null)));
                    value.setVisibility(View.VISIBLE);
                    view.setOnClickListener(new ServiceSettingsActivity$2(this, field, fieldType, fieldName, value));
                }

                // Fields of any other type still get a row, showing only the label and with no
                // click handler.
                container.addView(view);
            }
        } catch (ClassNotFoundException e) {
            Log.mainLog.warnException(e);
        } catch (Exception e) {
            Log.mainLog.warnException(e);
        }
    }

    /**
     * Builds the key by prefixing the account id, then resolves it to a string resource through
     * the settings class's static STRINGS map, so field "foo" on account "abc" looks up "abc_foo".
     * Any failure, including a missing key whose null id fails when unboxed, falls back to "label:
     * " plus the prefixed key.
     */
    @SuppressWarnings("unchecked")
    String getLabel(String fieldName) {
        String label;
        try {
            fieldName = accountId + "_" + fieldName;
            Field stringsField = settingsClass.getDeclaredField("STRINGS");
            Map<String, Integer> stringMap = (Map<String, Integer>) stringsField.get(null);
            Integer resId = stringMap.get(fieldName);
            label = getString(resId);
        } catch (Exception e) {
            Log.mainLog.warn("Error looking up label for %s", fieldName);
            label = "label: " + fieldName;
        }
        return label;
    }

    /**
     * Builds the key from the enum type's simple name, taken after the last '.' or '$' so nested
     * enums work, plus the constant's string form. For example, constant HIGH of a.b.Outer$Mode
     * gives "Mode_HIGH", which getLabel then prefixes with the account id.
     */
    String getEnumLabel(Class fieldType, Object value) {
        String name = fieldType.getName();
        int pos = Math.max(name.lastIndexOf('.'), name.lastIndexOf('$'));
        return getLabel(Format.format("%s_%s", name.substring(pos + 1), value));
    }

    /**
     * Reads a static field; on failure it returns a placeholder string that matches no enum
     * constant.
     */
    static Object readFieldValue(Field field) {
        Object value;
        try {
            value = field.get(null);
        } catch (Exception e) {
            Log.mainLog.warn("Failed to get setting value for %s", field);
            value = "value: " + field.getName();
        }
        return value;
    }

    @Override
    public final void navigateToRoot() {
        startActivityAndFinish(SettingsActivity.class);
    }

    /**
     * Shows a cancel/confirm dialog whose title and message are formatted with the service's
     * configured title; the logout itself happens only in ServiceSettingsActivity$3 after
     * confirmation.
     */
    public void onSignOutClicked(View view) {
        final String serviceTitle = FlipboardManager.instance.getConfigService(accountId).getTitle();
        FLAlertDialogFragment dialogFragment = new FLAlertDialogFragment();
        dialogFragment.setNegativeButtonRes(R.string.dialog_cancel_button);
        dialogFragment.title = Format.format(getString(R.string.alert_no_username_service_title), serviceTitle);
        dialogFragment.setPositiveButtonRes(R.string.alert_yes_service_button);
        dialogFragment.message = Format.format(getString(R.string.alert_no_username_service_message), serviceTitle);
        dialogFragment.response = new ServiceSettingsActivity$3(this);
        dialogFragment.show(fragmentManager, "sign_out");
    }
}
