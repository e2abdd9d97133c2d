/*
 * Response for the mobile data list that passes the mode string for the picked position to
 * NetworkManager, then invalidates the settings adapter and closes the dialog.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.io.NetworkManager;

/**
 * Mobile data mode picker. Positions 0, 1 and 2 map to enabled, ondemand and disabled. Any other
 * position changes nothing but still refreshes and dismisses.
 */
class SettingsFragment$MobileDataHandler extends FLDialogAdapter {
   final SettingsFragment settingsFragment;

   SettingsFragment$MobileDataHandler(SettingsFragment fragment) {
      this.settingsFragment = fragment;
   }

   @Override
   public final void onItemSelected(DialogFragment dialog, int which) {
      // The order of the cases must match the order of the entries in the list shown; for example,
      // position 1 sends the ondemand mode.
      switch(which) {
      case 0:
         NetworkManager.instance.setMobileData("enabled");
         break;
      case 1:
         NetworkManager.instance.setMobileData("ondemand");
         break;
      case 2:
         NetworkManager.instance.setMobileData("disabled");
         break;
      default:
         break;
      }

      // Invalidated rather than changed, so every row is rebuilt.
      this.settingsFragment.adapter.notifyDataSetInvalidated();
      dialog.dismiss();
   }
}
