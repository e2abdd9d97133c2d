/*
 * Response for the relaunch confirmation dialog. The positive choice looks up the app's own launch
 * intent, wraps it in a pending intent and hands it to the alarm service to fire almost at once,
 * then finishes the hosting activity.
 */
package flipboard.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;

/**
 * Confirmation to restart the app. Negative only closes the dialog.
 */
class SettingsFragment$RelaunchHandler extends FLDialogAdapter {
   final SettingsFragment settingsFragment;

   SettingsFragment$RelaunchHandler(SettingsFragment fragment) {
      this.settingsFragment = fragment;
   }

   @Override
   public final void onNegative(DialogFragment dialog) {
      // Only dismisses; nothing is stored or scheduled.
      dialog.dismiss();
   }

   @Override
   public final void onPositive(DialogFragment dialog) {
      // Restart the app: schedule its launch intent right away, then finish this activity
      PackageManager packageManager = this.settingsFragment.getActivity().getPackageManager();
      String packageName = this.settingsFragment.getActivity().getPackageName();
      // The launch intent is looked up by this app's own package name, so it targets the app's own
      // launcher entry.
      Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
      // The flag value 67108864 is passed through unchanged to PendingIntent.getActivity.
      PendingIntent pendingIntent = PendingIntent.getActivity(this.settingsFragment.getActivity(), 0, launchIntent, 67108864);
      ((AlarmManager)this.settingsFragment.getActivity().getSystemService("alarm")).set(1, 1L + System.currentTimeMillis(), pendingIntent);
      // Finishing follows the alarm, so the app relaunches about 1 ms later (RTC time).
      this.settingsFragment.getActivity().finish();
   }
}
