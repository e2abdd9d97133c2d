/*
 * Single-choice callback for the application mode list. It commits the chosen index, refreshes the
 * settings list and dismisses the dialog.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;

/**
 * Handles the application mode choice. The list position is stored as-is under "application_mode",
 * so reordering the items changes what stored values mean.
 */
class SettingsFragment$ApplicationModeHandler extends FLDialogAdapter {
   final SettingsFragment settingsFragment;

   SettingsFragment$ApplicationModeHandler(SettingsFragment fragment) {
      this.settingsFragment = fragment;
   }

   @Override
   public final void onItemSelected(DialogFragment dialog, int which) {
      this.settingsFragment.settingsPrefs.edit().putInt("application_mode", which).commit();
      // The refresh lets the mode row redraw its summary from the newly stored value.
      this.settingsFragment.adapter.notifyDataSetChanged();
      dialog.dismiss();
   }
}
