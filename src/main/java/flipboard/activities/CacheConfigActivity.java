/*
 * Screen for choosing where the download cache lives and how large it may grow, and for clearing
 * it. Choices made in the dialogs are held in fields and shown through the adapter. They reach
 * preferences only when the confirmation dialog is accepted, which happens after the clear row or
 * on back with pending changes.
 */
package flipboard.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import flipboard.app.R;
import flipboard.gui.FLTextIntf;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.dialog.FLAlertDialogFragment;

public class CacheConfigActivity extends FlipboardActivity implements AdapterView.OnItemClickListener {
	/**
	 * Set when a change needs the cache cleared and the app restarted; read and reset by the
	 * confirmation handler.
	 */
	boolean hasChanges;
	CacheConfigActivity$CacheConfigAdapter adapter;
	/**
	 * Pending values, compared against preferences to decide whether anything changed.
	 */
	String cacheLocation;
	String cacheSize;

    @Override
    public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// These defaults must match the ones used in onBackPressed and the confirmation handler,
		// or an untouched setting would look changed.
		cacheLocation = preferences.getString("cache_location", "external");
		cacheSize = preferences.getString("cache_size", "128MB");
		setContentView(R.layout.activity_cache);

		((FLActionBar)findViewById(R.id.action_bar)).createHomeButton(true, true);
		((FLTextIntf)findViewById(R.id.activity_title)).setText(getText(R.string.cache_config_title));
		ListView listViewById = (ListView) findViewById(R.id.cache_list_view);
		adapter = new CacheConfigActivity$CacheConfigAdapter(this);
		listViewById.setAdapter(adapter);
		listViewById.setOnItemClickListener(this);
	}

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
		// Clicks do nothing while the manager reports itself busy.
		if (!flipboardManager.isBusy()) {
			switch (i) {
			case 1:
				FLAlertDialogFragment fLAlertDialogFragment = new FLAlertDialogFragment();
				fLAlertDialogFragment.setTitleRes(R.string.cache_location_title);
				fLAlertDialogFragment.setSingleChoiceItems(
					new String[]{
						getResources().getString(R.string.cache_location_internal),
						getResources().getString(R.string.cache_location_external)},
					!cacheLocation.equals("internal") ? 1 : 0);
				fLAlertDialogFragment.response = new CacheConfigActivity$1(this);
				fLAlertDialogFragment.showIfActive(fragmentManager, "cache_location");
				break;
			case 2:
				FLAlertDialogFragment fLAlertDialogFragment2 = new FLAlertDialogFragment();
				fLAlertDialogFragment2.setTitleRes(R.string.cache_size_title);
				String[] strArr = SettingsFragment.cacheSizeLabels;
				int length = strArr.length;
				int i2 = 0;
				// Finds the current size among the labels; if none matches, i2 ends as -1 and the
				// dialog opens with nothing preselected.
				while (true) {
					if (i2 >= length) {
						i2 = -1;
						break;
					} else if (strArr[i2].equals(cacheSize)) {
						break;
					} else {
						i2++;
					}
				}
				fLAlertDialogFragment2.setSingleChoiceItems(strArr, i2);
				fLAlertDialogFragment2.response = new CacheConfigActivity$2(this, strArr);
				fLAlertDialogFragment2.showIfActive(fragmentManager, "cache_size");
				break;
			case 3:
				// Clearing counts as a change, so confirming clears the cache and exits even if no
				// setting differs.
				hasChanges = true;
				showConfirmDialog();
				break;
			default: break;
		}

		}
	}

    @Override
    public void onBackPressed() {
		boolean shouldShowConfirmDialog = false;
		// Back is intercepted whenever a clear is pending or either pending value differs from
		// what is saved; otherwise it behaves normally.
		if (hasChanges || !cacheLocation.equals(preferences.getString("cache_location", "external"))
		|| !cacheSize.equals(preferences.getString("cache_size", "128MB"))) {
			shouldShowConfirmDialog = true;
		}
		if (shouldShowConfirmDialog) {
			showConfirmDialog();
		} else {
			super.onBackPressed();
		}
	}

	private void showConfirmDialog() {
		FLAlertDialogFragment fLAlertDialogFragment = new FLAlertDialogFragment();
		fLAlertDialogFragment.setTitleRes(R.string.cache_config_title);
		fLAlertDialogFragment.setMessageRes(R.string.cache_restart_message);
		fLAlertDialogFragment.setNegativeButtonRes(R.string.cancel);
		fLAlertDialogFragment.setPositiveButtonRes(R.string.settings_section_comfirm);
		fLAlertDialogFragment.response = new CacheConfigActivity$3(this);
		fLAlertDialogFragment.showIfActive(fragmentManager, "cache_confirmation");
	}
}
