/*
 * Confirms or cancels pending cache settings. On confirm it writes the changed values to
 * preferences, then either clears the cache and exits the app or simply finishes the activity.
 */
package flipboard.activities;

import android.content.SharedPreferences;
import android.support.v4.app.DialogFragment;

import flipboard.app.FlipboardApplication;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.io.DownloadManager;

class CacheConfigActivity$3 extends FLDialogAdapter {
	final CacheConfigActivity activity;

	CacheConfigActivity$3(CacheConfigActivity cacheConfigActivity) {
		this.activity = cacheConfigActivity;
	}

    @Override
    public final void onPositive(DialogFragment dialogFragment) {
		dialogFragment.dismiss();
		// The default "external" must match the one used in onCreate, so an unset preference with
		// an external choice counts as unchanged and forces no restart.
		if (!activity.cacheLocation.equals(activity.preferences.getString("cache_location", "external"))) {
			SharedPreferences.Editor edit = activity.preferences.edit();
			edit.putString("cache_location", activity.cacheLocation).commit();
			activity.hasChanges = true;
		}
		// A size change alone is saved without setting hasChanges, so it finishes the activity
		// rather than restarting.
		if (!activity.cacheSize.equals(activity.preferences.getString("cache_size", "128MB"))) {
			activity.preferences.edit().putString("cache_size", activity.cacheSize).commit();
		}
		// hasChanges is set by a location change above or earlier by the clear-cache row.
		if (activity.hasChanges) {
			DownloadManager.instance.clearCache(false);
			FlipboardApplication.exitApp();
			return;
		}
		activity.finish();
	}

    @Override
    public final void onNegative(DialogFragment dialogFragment) {
		dialogFragment.dismiss();
	}

    @Override
    public final void onDismiss(DialogFragment dialogFragment) {
		// Resets the flag so a cancelled clear request does not carry over to a later
		// confirmation.
		activity.hasChanges = false;
	}
}
