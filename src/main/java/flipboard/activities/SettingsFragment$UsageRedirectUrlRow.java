/*
 * Selection and summary both go through the owning fragment; the summary is read from its prefs on
 * every call, so a new value shows once the list redraws.
 */
package flipboard.activities;

/**
 * Settings row for the usage redirect monitor URL, edited through dialog 114.
 */
class SettingsFragment$UsageRedirectUrlRow extends SettingsFragment$RowItem {
    /**
     * Gives access to the fragment's dialog method and its settings prefs.
     */
    final SettingsFragment fragment;
    SettingsFragment$UsageRedirectUrlRow(final SettingsFragment fragment, final String title) {
        super(fragment, title);
        this.fragment = fragment;
    }
    
    @Override
    public final void onSelected() {
        this.fragment.showSettingDialog(114);
    }
    
    @Override
    final String getSummary() {
        // The summary shows the stored URL, or the built-in default if none is stored.
        return this.fragment.settingsPrefs.getString("usage_redirect_monitor_baseurl", "http://usage-monitor.example:8080");
    }
}
