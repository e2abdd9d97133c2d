/*
 * Single-choice callback for the flip orientation list. It commits the picked position, refreshes
 * the settings list so the orientation row can relabel, then dismisses the dialog.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;

/**
 * Handles the flip orientation choice. The picked list position is stored as-is under
 * "flip_orientation", so the order of the list items is the stored value.
 */
class SettingsFragment$FlipOrientationHandler extends FLDialogAdapter {
   final SettingsFragment settingsFragment;

   SettingsFragment$FlipOrientationHandler(SettingsFragment fragment) {
      this.settingsFragment = fragment;
   }

   @Override
   public final void onItemSelected(DialogFragment dialog, int which) {
      this.settingsFragment.settingsPrefs.edit().putInt("flip_orientation", which).commit();
      this.settingsFragment.adapter.notifyDataSetChanged();
      dialog.dismiss();
   }
}
