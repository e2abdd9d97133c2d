/*
 * Response for the locale list dialog, mapping the picked position to an entry of localeOptions.
 * Fixed entries are applied at once by writing or removing the locale override and refreshing the
 * list. The custom entry instead opens a second dialog, and that dialog's OK handler does the
 * writing. The fragment, option list and current locale are captured at construction and shared
 * with that handler.
 */
package flipboard.activities;

import android.app.AlertDialog;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import flipboard.gui.dialog.FLAlertDialog$Builder;
import flipboard.gui.dialog.FLDialogAdapter;

/**
 * Locale picker. "Custom..." opens a free-text dialog, "System Provided" clears the override, and
 * any other entry is stored verbatim as the locale override.
 */
class SettingsFragment$LocaleOverrideHandler extends FLDialogAdapter {
   final SettingsFragment settingsFragment;
   /**
    * Must line up with the list shown in the dialog, since the picked position indexes it
    * directly.
    */
   final String[] localeOptions;
   /**
    * Only used to prefill the custom text field.
    */
   final String currentLocale;

   SettingsFragment$LocaleOverrideHandler(SettingsFragment fragment, String[] options, String locale) {
      this.settingsFragment = fragment;
      this.localeOptions = options;
      this.currentLocale = locale;
   }

   @Override
   public final void onItemSelected(DialogFragment dialog, int which) {
      String option = this.localeOptions[which];
      // The list dialog is dismissed before any follow-up dialog opens, so the two never show at
      // once.
      dialog.dismiss();
      if("Custom...".equals(option)) {
         AlertDialog.Builder builder = new FLAlertDialog$Builder(this.settingsFragment.getActivity());
         builder.setTitle("Enter a locale:");
         EditText input = new EditText(this.settingsFragment.getActivity());
         input.setHint("en_US");
         // The text field is prefilled with the current locale so the user edits it instead of
         // retyping it.
         input.setText(this.currentLocale);
         builder.setView(input);
         // The handler gets this object and the field, so it can reach the fragment and read the
         // text when OK is pressed.
         builder.setPositiveButton("OK", new SettingsFragment$LocaleOverrideHandler$1(this, input));
         // Cancel has no listener, so it closes the dialog and leaves the preference unchanged.
         builder.setNegativeButton("Cancel", null);
         ((FlipboardActivity)this.settingsFragment.getActivity()).showDialogSafely(builder.create());
      } else {
         if("System Provided".equals(option)) {
            this.settingsFragment.settingsPrefs.edit().remove("locale_override").commit();
         } else {
            this.settingsFragment.settingsPrefs.edit().putString("locale_override", option).commit();
         }

         this.settingsFragment.adapter.notifyDataSetChanged();
         // The custom path sets this flag in its OK handler instead, so cancelling never asks for
         // a relaunch.
         this.settingsFragment.relaunchRequired = true;
      }
   }
}
