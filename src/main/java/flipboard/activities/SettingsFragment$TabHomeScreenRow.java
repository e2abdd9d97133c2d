package flipboard.activities;

/**
 * Settings row whose enabled state is set by the caller; it opens dialog 118.
 */
class SettingsFragment$TabHomeScreenRow extends SettingsFragment$RowItem {
    final SettingsFragment fragment;
    SettingsFragment$TabHomeScreenRow(final SettingsFragment fragment, final String title, final String subtitle, final boolean enabled) {
        super(fragment, title, subtitle, enabled);
        this.fragment = fragment;
    }
    
    @Override
    final void onSelected() {
        this.fragment.showSettingDialog(118);
    }
}
