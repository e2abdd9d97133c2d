/*
 * Single-choice callback for the analytics tracker list. It commits the chosen index, refreshes
 * the settings list so the analytics row reads the new label, then closes the dialog.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;

/**
 * The list position is stored as-is under "analytics_tracker".
 */
class SettingsFragment$AnalyticsHandler extends FLDialogAdapter {
   final SettingsFragment settingsFragment;

   SettingsFragment$AnalyticsHandler(SettingsFragment fragment) {
      this.settingsFragment = fragment;
   }

   @Override
   public final void onItemSelected(DialogFragment dialog, int which) {
      this.settingsFragment.settingsPrefs.edit().putInt("analytics_tracker", which).commit();
      this.settingsFragment.adapter.notifyDataSetChanged();
      dialog.dismiss();
   }
}
