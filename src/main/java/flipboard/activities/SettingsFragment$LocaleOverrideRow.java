/*
 * Settings row whose summary shows the stored locale override text as it is, and whose tap opens
 * dialog 108 through the fragment.
 */
package flipboard.activities;

/**
 * Settings row for the locale override, edited through dialog 108.
 */
class SettingsFragment$LocaleOverrideRow extends SettingsFragment$RowItem {
    final SettingsFragment fragment;
    SettingsFragment$LocaleOverrideRow(final SettingsFragment fragment, final String title) {
        super(fragment, title);
        this.fragment = fragment;
    }
    
    @Override
    public final void onSelected() {
        this.fragment.showSettingDialog(108);
    }
    
    @Override
    final String getSummary() {
        // A null default lets a missing key be told apart from any stored value.
        final String string = this.fragment.settingsPrefs.getString("locale_override", null);
        // A missing override means the device locale is used, shown as "System Provided".
        return (string == null) ? "System Provided" : string;
    }
}
