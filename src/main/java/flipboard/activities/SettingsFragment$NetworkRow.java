/*
 * Settings row that reads the current mobile data mode straight from NetworkManager, rather than
 * from the fragment's preferences, and turns it into a localized label; a tap opens dialog 113.
 */
package flipboard.activities;

import flipboard.io.NetworkManager;
import flipboard.service.FlipboardManager;

/**
 * Settings row for mobile data use; the summary maps the stored mode to a label.
 */
class SettingsFragment$NetworkRow extends SettingsFragment$RowItem {
    final SettingsFragment fragment;
    SettingsFragment$NetworkRow(final SettingsFragment fragment, final String title) {
        super(fragment, title);
        this.fragment = fragment;
    }
    
    @Override
    final String getSummary() {
        // Read on every call, so the summary follows changes made through the mobile data dialog
        // once the list refreshes.
        final String mobileDataSetting = NetworkManager.instance.mobileDataSetting;
        // "disabled" picks one of two labels depending on the China release; a mode outside the
        // three known values returns null.
        return mobileDataSetting.equals("enabled") ? this.fragment.getString(2131493552) : (mobileDataSetting.equals("ondemand") ? this.fragment.getString(2131493553) : (mobileDataSetting.equals("disabled") ? (FlipboardManager.isChinaRelease ? this.fragment.getString(2131493551) : this.fragment.getString(2131493550)) : null));
    }
    
    @Override
    public final void onSelected() {
        this.fragment.showSettingDialog(113);
    }
}
