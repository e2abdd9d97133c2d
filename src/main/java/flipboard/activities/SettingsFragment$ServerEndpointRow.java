/*
 * Settings row whose summary shows the stored server base URL, and whose tap asks the fragment for
 * dialog 103.
 */
package flipboard.activities;

/**
 * Settings row for the server base URL, edited through dialog 103.
 */
class SettingsFragment$ServerEndpointRow extends SettingsFragment$RowItem {
    final SettingsFragment fragment;
    SettingsFragment$ServerEndpointRow(final SettingsFragment fragment, final String title) {
        super(fragment, title);
        this.fragment = fragment;
    }
    
    @Override
    public final void onSelected() {
        // The URL picker's neutral button reopens this same id.
        this.fragment.showSettingDialog(103);
    }
    
    @Override
    final String getSummary() {
        // Falls back to the fragment's static default URL when none is stored.
        return this.fragment.settingsPrefs.getString("server_baseurl", SettingsFragment.serverBaseUrl);
    }
}
