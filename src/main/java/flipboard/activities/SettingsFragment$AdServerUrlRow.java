/*
 * Row that shows the stored ad server base URL, or getAdServerUrl when none is stored, and asks
 * the fragment for the edit dialog when tapped.
 */
package flipboard.activities;

/**
 * Settings row for the ad server base URL, edited through dialog 115.
 */
class SettingsFragment$AdServerUrlRow extends SettingsFragment$RowItem {
    final SettingsFragment fragment;
    SettingsFragment$AdServerUrlRow(final SettingsFragment fragment, final String title) {
        super(fragment, title);
        this.fragment = fragment;
    }
    
    @Override
    public final void onSelected() {
        this.fragment.showSettingDialog(115);
    }
    
    @Override
    final String getSummary() {
        // The default comes from getAdServerUrl and is computed on every call.
        return this.fragment.settingsPrefs.getString("adserver_baseurl", SettingsFragment.getAdServerUrl());
    }
}
