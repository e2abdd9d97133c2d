/*
 * Row that opens NotificationSettingsActivity from the fragment's activity when tapped; it does
 * not override the summary.
 */
package flipboard.activities;

import android.content.Intent;

/**
 * Settings row that opens the notification settings screen.
 */
class SettingsFragment$AlwaysFlipToTopRow extends SettingsFragment$RowItem {
    final SettingsFragment fragment;
    SettingsFragment$AlwaysFlipToTopRow(final SettingsFragment fragment, final String title) {
        super(fragment, title);
        this.fragment = fragment;
    }
    
    @Override
    final void onSelected() {
        // Plain start with no request code, so nothing comes back to this fragment.
        this.fragment.startActivity(new Intent(this.fragment.getActivity(), NotificationSettingsActivity.class));
    }
}
