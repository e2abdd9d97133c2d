/*
 * OK handler for the free-text locale dialog. It normalizes the typed text, stores or removes the
 * locale override in the fragment's preferences, closes the dialog, refreshes the list and marks
 * that a relaunch is needed.
 */
package flipboard.activities;

import android.content.DialogInterface;
import android.widget.EditText;

class SettingsFragment$LocaleOverrideHandler$1 implements DialogInterface.OnClickListener {
   final SettingsFragment$LocaleOverrideHandler dialogOwner;
   /**
    * The same field shown in the dialog; it is read on OK and rewritten with the normalized value.
    */
   final EditText localeInput;

   SettingsFragment$LocaleOverrideHandler$1(SettingsFragment$LocaleOverrideHandler owner, EditText input) {
      this.dialogOwner = owner;
      this.localeInput = input;
   }

   @Override
   public void onClick(DialogInterface dialogInterface, int which) {
      // Spaces are stripped anywhere in the text, so "en US" becomes "enUS". An empty result
      // removes the override rather than storing an empty string.
      String locale = this.localeInput.getText().toString().replace(" ", "");
      // Input made only of spaces also ends up empty here.
      if(locale.length() == 0) {
         this.dialogOwner.settingsFragment.settingsPrefs.edit().remove("locale_override").commit();
      } else {
         this.dialogOwner.settingsFragment.settingsPrefs.edit().putString("locale_override", locale).commit();
      }

      // Writes the normalized text back so the field shows exactly what was stored.
      this.localeInput.setText(locale);
      ((FlipboardActivity)this.dialogOwner.settingsFragment.getActivity()).dismissDialogSafely(dialogInterface);
      // Refreshes the rows so the locale row's summary shows the new override or the system
      // default.
      this.dialogOwner.settingsFragment.adapter.notifyDataSetChanged();
      // A locale change only takes effect after the app relaunches, so the fragment is flagged
      // here.
      this.dialogOwner.settingsFragment.relaunchRequired = true;
   }
}
