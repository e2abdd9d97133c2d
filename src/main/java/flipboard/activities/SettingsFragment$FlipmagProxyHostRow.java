/*
 * Settings row whose tap opens a dialog by its numeric id, and whose summary reads the stored
 * magazine proxy server from the fragment's preferences.
 */
package flipboard.activities;

/**
 * Settings row for the magazine proxy server, edited through dialog 104.
 */
class SettingsFragment$FlipmagProxyHostRow extends SettingsFragment$RowItem {
    final SettingsFragment fragment;
    SettingsFragment$FlipmagProxyHostRow(final SettingsFragment fragment, final String title) {
        super(fragment, title);
        this.fragment = fragment;
    }
    
    @Override
    public final void onSelected() {
        // The row passes only the id 104; the fragment's showSettingDialog decides what opens.
        this.fragment.showSettingDialog(104);
    }
    
    @Override
    final String getSummary() {
        // The summary shows the stored server, or the built-in default if none is stored.
        return this.fragment.settingsPrefs.getString("flipmag_proxy_server", "http://cdn.example/magazine-beta/magazine");
    }
}
