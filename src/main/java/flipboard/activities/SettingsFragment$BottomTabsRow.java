package flipboard.activities;

/**
 * Disabled settings row that opens dialog 118.
 */
class SettingsFragment$BottomTabsRow extends SettingsFragment$RowItem {
    final SettingsFragment fragment;
    SettingsFragment$BottomTabsRow(final SettingsFragment fragment, final String title, final String subtitle) {
        // Passes false as the enabled flag.
        super(fragment, title, subtitle, false);
        this.fragment = fragment;
    }
    
    @Override
    final void onSelected() {
        this.fragment.showSettingDialog(118);
    }
}
