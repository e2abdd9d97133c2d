/*
 * Row that reads adserver_internal_baseurl from the fragment's preferences for its summary and,
 * when tapped, asks the fragment to show the dialog with that id. It clears nothing itself.
 */
package flipboard.activities;

/**
 * Settings row for the internal ad server base URL, edited through dialog 116.
 */
class SettingsFragment$ClearAdFrequencyCapRow extends SettingsFragment$RowItem {
    final SettingsFragment fragment;
    SettingsFragment$ClearAdFrequencyCapRow(final SettingsFragment fragment, final String title) {
        super(fragment, title);
        this.fragment = fragment;
    }
    
    @Override
    public final void onSelected() {
        this.fragment.showSettingDialog(116);
    }
    
    @Override
    final String getSummary() {
        // The summary shows the stored URL, or the built-in default if none is stored.
        return this.fragment.settingsPrefs.getString("adserver_internal_baseurl", "http://ads-internal.example:35468");
    }
}
