/*
 * Links settings classes to SharedPreferences by reflection: load copies stored values into the
 * static fields, and onChange writes one field's current value back. Each class gets its own
 * preferences file, named after its full class name.
 */
package flipboard.settings;

import android.content.Context;
import android.content.SharedPreferences;

import flipboard.app.FlipboardApplication;
import flipboard.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Per-service settings. A settings class (flipboard.settings.Facebook for the service
 * "facebook") holds each setting in a public static boolean or enum field; the values live in
 * that class's own preferences under the field names.
 */
public final class Settings {
    private Settings() {
    }

    public static SharedPreferences getPrefsFor(Class settingsClass) {
        return FlipboardApplication.instance.getSharedPreferences(settingsClass.getName(), Context.MODE_PRIVATE);
    }

    /**
     * Reads the stored values into the class's static setting fields; a field with no stored
     * value keeps its default.
     */
    @SuppressWarnings("unchecked")
    static void load(Class settingsClass) {
        SharedPreferences prefs = getPrefsFor(settingsClass);
        for (Field field : settingsClass.getFields()) {
            String name = field.getName();
            // getFields gives only public fields. Final or non-static ones, such as a constant
            // map, are skipped, and a field with no stored key keeps its default.
            if (!Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers()) || !prefs.contains(name)) {
                continue;
            }
            try {
                Class type = field.getType();
                // Only boolean and enum fields are read; fields of other types are left unchanged.
                if (type == boolean.class) {
                    field.setBoolean(null, prefs.getBoolean(name, false));
                } else if (type.isEnum()) {
                    // The stored string must be a constant's name. An unknown or wrongly typed
                    // value throws, is logged below, and leaves the default in place.
                    field.set(null, Enum.valueOf(type, prefs.getString(name, null)));
                }
            } catch (Exception e) {
                Log.mainLog.warn("Failed to load setting %s: %s", name, e);
            }
        }
    }

    /**
     * Called once a setting field has been given a new value: stores that value in the class's
     * preferences under the field name.
     */
    public static void onChange(Class settingsClass, String fieldName) {
        try {
            Field field = settingsClass.getField(fieldName);
            Object value = field.get(null);
            SharedPreferences.Editor editor = getPrefsFor(settingsClass).edit();
            // Booleans are stored as booleans and any other non-null value, enums included, as its
            // toString text. null removes the key, so the next load keeps the default.
            if (value instanceof Boolean) {
                editor.putBoolean(fieldName, (Boolean) value);
            } else if (value != null) {
                editor.putString(fieldName, value.toString());
            } else {
                editor.remove(fieldName);
            }
            // apply updates the preferences in memory at once and writes them to disk in the
            // background.
            editor.apply();
        } catch (Exception e) {
            Log.mainLog.warn("Failed to store setting %s: %s", fieldName, e);
        }
    }
}
