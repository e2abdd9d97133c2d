/*
 * Response for the text override mode list that saves the picked position, refreshes the settings
 * rows, then closes the dialog.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;

/**
 * The list position is stored as-is under "text_override_mode".
 */
class SettingsFragment$TextOverrideModeHandler extends FLDialogAdapter {
   final SettingsFragment settingsFragment;

   SettingsFragment$TextOverrideModeHandler(SettingsFragment fragment) {
      this.settingsFragment = fragment;
   }

   @Override
   public final void onItemSelected(DialogFragment dialog, int which) {
      // Positions are stored as ints, so reordering the list would change what saved values mean.
      this.settingsFragment.settingsPrefs.edit().putInt("text_override_mode", which).commit();
      this.settingsFragment.adapter.notifyDataSetChanged();
      dialog.dismiss();
   }
}
