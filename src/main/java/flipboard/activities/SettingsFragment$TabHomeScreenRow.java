/*
 * Settings row built with a title, a subtitle and a flag given to the base class; a tap asks the
 * fragment for dialog 118.
 */
package flipboard.activities;

/**
 * Toggle row for the given preference key, with the default set by the caller; after the toggle
 * it opens the relaunch dialog 118.
 */
class SettingsFragment$TabHomeScreenRow extends SettingsFragment$RowItem {
    final SettingsFragment fragment;
    SettingsFragment$TabHomeScreenRow(final SettingsFragment fragment, final String title, final String subtitle, final boolean enabled) {
        // The flag goes to the base constructor; this class never reads it.
        super(fragment, title, subtitle, enabled);
        this.fragment = fragment;
    }
    
    @Override
    final void onSelected() {
        this.fragment.showSettingDialog(118);
    }
}
