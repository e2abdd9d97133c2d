/*
 * Stores the chosen preset as an int under volume_flip_delay, commits it synchronously, redraws
 * the settings list and closes the dialog.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;

/**
 * Response for the volume flip delay list dialog.
 */
class SettingsFragment$VolumeFlipDelayHandler extends FLDialogAdapter {
    /**
     * Gives access to the prefs, the delay array and the list adapter.
     */
    final SettingsFragment fragment;
    SettingsFragment$VolumeFlipDelayHandler(final SettingsFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onItemSelected(final DialogFragment dialogFragment, final int n) {
        // The index picks from the delay array, so the dialog items must line up with it.
        this.fragment.settingsPrefs.edit().putInt("volume_flip_delay", this.fragment.volumeFlipDelays[n]).commit();
        // Refreshes the list so the row summary shows the new delay.
        this.fragment.adapter.notifyDataSetChanged();
        // Dismissed only after the commit, so the new value is already written when the dialog
        // closes.
        dialogFragment.dismiss();
    }
}
