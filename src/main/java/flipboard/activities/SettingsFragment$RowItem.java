/*
 * Describes one row of the settings list: a header, a plain or subtitled entry, or a checkbox
 * bound to a preference. Public constructors delegate to the private one, except the header
 * variant, which sets its fields directly.
 */
package flipboard.activities;

class SettingsFragment$RowItem {
   final SettingsFragment settingsFragment;
   String action;
   boolean hasToggle;
   int index;
   String preferenceKey;
   String subtitle;
   boolean toggleDefault;
   String title;
   boolean visible;
   private SettingsFragment$RowItem(SettingsFragment fragment, String title, String subtitle, String preferenceKey, boolean hasToggle, boolean toggleDefault) {
      this.settingsFragment = fragment;
      this.index = -1;
      this.action = null;
      this.title = title;
      this.subtitle = subtitle;
      this.preferenceKey = preferenceKey;
      this.hasToggle = hasToggle;
      this.toggleDefault = toggleDefault;
   }

   SettingsFragment$RowItem(SettingsFragment fragment, String title) {
      this(fragment, title, (String)null, (String)null, false, false);
   }

   // Category header row
   SettingsFragment$RowItem(SettingsFragment fragment, String title, byte unused) {
      this.settingsFragment = fragment;
      this.index = -1;
      this.action = null;
      this.title = title;
      this.hasToggle = false;
      // Only header rows set visible here; the other constructors leave it at Java's default of
      // false.
      this.visible = true;
   }

   SettingsFragment$RowItem(SettingsFragment fragment, String title, String subtitle) {
      this(fragment, title, subtitle, (String)null, false, false);
   }

   // Row with a checkbox bound to the given preference key
   SettingsFragment$RowItem(SettingsFragment fragment, String title, String preferenceKey, boolean toggleDefault) {
      // hasToggle is fixed to true and subtitle to null, so getSummary returns null for toggle
      // rows.
      this(fragment, title, (String)null, preferenceKey, true, toggleDefault);
   }

   String getSummary() {
      return this.subtitle;
   }

   /**
    * Does nothing here; the checkbox click listener calls it after saving the preference.
    */
   void onSelected() {
   }
}
