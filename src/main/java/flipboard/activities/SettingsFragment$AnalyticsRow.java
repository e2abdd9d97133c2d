/*
 * Row whose summary maps the stored analytics tracker index to a label from the fragment's array,
 * defaulting to index 0. When tapped, it asks the fragment for dialog 107.
 */
package flipboard.activities;

/**
 * Settings row for the analytics tracker, edited through dialog 107.
 */
class SettingsFragment$AnalyticsRow extends SettingsFragment$RowItem {
    final SettingsFragment fragment;
    SettingsFragment$AnalyticsRow(final SettingsFragment fragment, final String title) {
        super(fragment, title);
        this.fragment = fragment;
    }
    
    @Override
    public final void onSelected() {
        this.fragment.showSettingDialog(107);
    }
    
    @Override
    final String getSummary() {
        // The stored int is used as an index directly, so it must stay within the label array.
        return this.fragment.analyticsTrackerLabels[this.fragment.settingsPrefs.getInt("analytics_tracker", 0)];
    }
}
