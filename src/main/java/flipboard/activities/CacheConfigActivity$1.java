/*
 * Handles the choice made in the cache-location dialog: it stores the picked location in the
 * activity's pending state, refreshes the list and closes the dialog without saving anything yet.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.util.Log;

class CacheConfigActivity$1 extends FLDialogAdapter {
	final CacheConfigActivity activity;

	CacheConfigActivity$1(CacheConfigActivity cacheConfigActivity) {
		this.activity = cacheConfigActivity;
	}

    @Override
    public final void onItemSelected(DialogFragment dialogFragment, int i) {
		Log log = Log.mainLog;
		Object[] objArr = new Object[1];
		objArr[0] = Integer.valueOf(i);
		// Index 0 is the internal entry and any other index means external, matching the order of
		// the two labels built in onItemClick.
		activity.cacheLocation = i == 0 ? "internal" : "external";
		activity.adapter.notifyDataSetChanged();
		dialogFragment.dismiss();
	}
}
