/*
 * Keeps the fragment so that selecting the row can call showSettingDialog; the rest comes from the
 * RowItem base, just as for the bottom tabs row.
 */
package flipboard.activities;

/**
 * Toggle row for the given preference key (default off); after the toggle it opens the relaunch
 * dialog 118.
 */
class SettingsFragment$DarkTabsRow extends SettingsFragment$RowItem {
    final SettingsFragment fragment;
    SettingsFragment$DarkTabsRow(final SettingsFragment fragment, final String title, final String subtitle) {
        // Passes false as the toggle default.
        super(fragment, title, subtitle, false);
        this.fragment = fragment;
    }
    
    @Override
    final void onSelected() {
        this.fragment.showSettingDialog(118);
    }
}
