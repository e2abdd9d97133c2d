/*
 * Response for the location override list that keeps the stored preference and NetworkManager's
 * live override in step, then refreshes the settings rows and closes the dialog.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.io.NetworkManager;

/**
 * Location override picker. Position 0 clears the override, and every other position applies the
 * same fixed address.
 */
class SettingsFragment$LocationOverrideHandler extends FLDialogAdapter {
   final SettingsFragment settingsFragment;

   SettingsFragment$LocationOverrideHandler(SettingsFragment fragment) {
      this.settingsFragment = fragment;
   }

   @Override
   public final void onItemSelected(DialogFragment dialog, int which) {
      // Position 0 is the off entry; for example, picking 2 stores the same value as picking 1.
      if(which == 0) {
         this.settingsFragment.settingsPrefs.edit().remove("location_override").commit();
         // The prefs write and the live NetworkManager field are both updated, so the change
         // applies now without waiting for a reload.
         NetworkManager.instance.locationOverride = null;
      } else {
         // Any other choice uses a fixed address to simulate a different location
         this.settingsFragment.settingsPrefs.edit().putString("location_override", "58.14.0.0").commit();
         NetworkManager.instance.locationOverride = "58.14.0.0";
      }

      this.settingsFragment.adapter.notifyDataSetChanged();
      // Dismissal comes after the refresh and runs on both branches.
      dialog.dismiss();
   }
}
