/*
 * Handles the choice made in the cache-size dialog: it copies the picked label into the activity's
 * pending size, refreshes the list and closes the dialog.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.util.Log;

class CacheConfigActivity$2 extends FLDialogAdapter {
	final CacheConfigActivity activity;
	final String[] options;

	CacheConfigActivity$2(CacheConfigActivity cacheConfigActivity, String[] strArr) {
		this.activity = cacheConfigActivity;
		this.options = strArr;
	}

    @Override
    public final void onItemSelected(DialogFragment dialogFragment, int i) {
		Log log = Log.mainLog;
		Object[] objArr = new Object[1];
		objArr[0] = Integer.valueOf(i);
		// The index is valid only because options is the same label array the dialog was shown
		// with.
		activity.cacheSize = options[i];
		activity.adapter.notifyDataSetChanged();
		dialogFragment.dismiss();
	}
}
