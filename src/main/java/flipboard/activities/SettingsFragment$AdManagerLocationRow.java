/*
 * Row that shows the ad manager script location from the fragment's preferences and, when tapped,
 * asks the fragment to show the edit dialog.
 */
package flipboard.activities;

/**
 * Settings row for the ad manager script location, edited through dialog 111.
 */
class SettingsFragment$AdManagerLocationRow extends SettingsFragment$RowItem {
    final SettingsFragment fragment;
    SettingsFragment$AdManagerLocationRow(final SettingsFragment fragment, final String title) {
        super(fragment, title);
        this.fragment = fragment;
    }
    
    @Override
    public final void onSelected() {
        // The id must match the dialog the fragment builds for this setting.
        this.fragment.showSettingDialog(111);
    }
    
    @Override
    final String getSummary() {
        // The summary shows the stored location, or the built-in default if none is stored.
        return this.fragment.settingsPrefs.getString("admanager_location", "http://cdn.example/magazine-beta/magazine/adManager.js");
    }
}
