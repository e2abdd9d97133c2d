/*
 * Hosts a ComposeFragment and forwards menu selections, the send button and back navigation to it.
 * The fragment is created from the launching intent's extras on a fresh start, and found again by
 * its "compose" tag after a restore. Back first closes an open overflow menu; back and up
 * navigation both ask through a discard dialog when the fragment reports edited text. finish
 * returns RESULT_OK with the time spent active.
 */
package flipboard.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import flipboard.app.R;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.io.UsageManager;

/**
 * general compose/share activity that provides a frame for the compose fragment and handles the system callbacks 
 */
public class ComposeActivity extends FlipboardActivity {
	ComposeFragment composeFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// When finishing or restarted, only the base class is set up; no layout or fragment is
		// created, so composeFragment stays null and the handlers below fall back to base
		// behavior.
		if (isFinishing() || restarted) { 
			super.onCreate(null);
			return;
		}
		
		super.onCreate(savedInstanceState);
		
		getWindow().setBackgroundDrawableResource(R.drawable.page_background_dark);
		
		setContentView(R.layout.compose_activity);
		
		if (savedInstanceState == null) {
			composeFragment = new ComposeFragment(); 
			composeFragment.setArguments(getIntent().getExtras());
			fragmentManager.beginTransaction().add(R.id.root_layout, composeFragment, "compose").commit();
		} else {
			composeFragment = (ComposeFragment) fragmentManager.findFragmentByTag("compose");
		}
	}

	@Override
	public final String getActivityUsageId() {
		return "compose";
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		UsageManager.instance.logEventLocally("composeViewShown");
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean result = false;
		if (composeFragment != null) { 
			result = composeFragment.onMenuItemSelected(featureId, item);
		}
		// The base handler runs unless the fragment consumed the item.
		return result != true ? super.onMenuItemSelected(featureId, item) : result;
	}
	
	public void send(View v) {
		if (composeFragment != null) {
			composeFragment.send();
		}
	}
	
	@Override
	public void onBackPressed() {
		if (composeFragment != null) {
			FLActionBar actionBar = (FLActionBar) composeFragment.getView().findViewById(R.id.action_bar);
			if (actionBar.dismissOverflowMenu()) {
				return;
			} 
			if (composeFragment != null && composeFragment.hasEditedText()) {
				showDataLossDialog(new Runnable() {
					@Override
					public void run() {
						// Calling super from the runnable skips this override, so the dialog is
						// not shown again.
						ComposeActivity.super.onBackPressed();
					}
				});
				return;
			}
		}
		super.onBackPressed();
	}
	
	/**
	 * navigate back to flipboard and ask user to double confirm data loss if appropriate
	 */
	@Override
	public final void navigateToRoot() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// When opened from within the app, back returns to the previous screen; otherwise
				// a launch intent with CLEAR_TOP and SINGLE_TOP brings up the root screen.
				if (launchedByFlipboard) {
					ComposeActivity.super.onBackPressed();
				} else {
					Intent intent = LaunchActivity.createLaunchIntent(ComposeActivity.this, "compose");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivityWithTransition(intent);
				}
				
			}
		};
		if (composeFragment != null && composeFragment.hasEditedText()) {
			showDataLossDialog(runnable);
		} else {
			runnable.run();
		}
	}

	private void showDataLossDialog(final Runnable runnable) {
		FLAlertDialogFragment f = new FLAlertDialogFragment();
		f.setTitleRes(R.string.compose_cancel_dialog_title);
		f.setMessageRes(R.string.compose_cancel_dialog_message);
		f.setNegativeButtonRes(R.string.keep_editing_button);
		f.setPositiveButtonRes(R.string.discard_button);
		f.response = new FLDialogAdapter() {
			@Override
			public void onPositive(android.support.v4.app.DialogFragment dialog) {
				// Only the discard button runs the pending action.
				runnable.run();
			}
		};
		f.show(fragmentManager, "data_loss");
	}

	@Override
	public void finish() {
		Intent intent = new Intent();
		// Reports the active time so far, plus the time since resume while resumeTime is positive:
		// 5000 ms plus 2000 ms since resume reports 7000.
		intent.putExtra("extra_result_active_time", 
				resumeTime > 0 ? activeTime + (System.currentTimeMillis() - resumeTime) : activeTime);
		setResult(Activity.RESULT_OK, intent);
		super.finish();
	}

}
