/*
 * Settings row that summarizes whether a location override is stored, and opens dialog 109 when
 * tapped.
 */
package flipboard.activities;

/**
 * Settings row for the location override, edited through dialog 109.
 */
class SettingsFragment$LocationOverrideRow extends SettingsFragment$RowItem {
    final SettingsFragment fragment;
    SettingsFragment$LocationOverrideRow(final SettingsFragment fragment, final String title) {
        super(fragment, title);
        this.fragment = fragment;
    }
    
    @Override
    public final void onSelected() {
        // The fragment handles id 109; this row only asks for it.
        this.fragment.showSettingDialog(109);
    }
    
    /**
     * The summary only checks whether a value is present, so it never shows the stored value
     * itself.
     */
    @Override
    final String getSummary() {
        // Any stored value at all shows "china"; only a missing value shows "disabled".
        return (this.fragment.settingsPrefs.getString("location_override", null) == null) ? "disabled" : "china";
    }
}
