/*
 * Row that asks the fragment for the mode dialog and builds its label from the stored mode. The
 * mode is read fresh and the label strings are resolved on every summary call.
 */
package flipboard.activities;

import flipboard.app.FlipboardApplication;

/**
 * Settings row for application mode, edited through dialog 102.
 */
class SettingsFragment$ApplicationModeRow extends SettingsFragment$RowItem {
    final SettingsFragment fragment;
    SettingsFragment$ApplicationModeRow(final SettingsFragment fragment, final String title) {
        super(fragment, title);
        this.fragment = fragment;
    }
    
    @Override
    public final void onSelected() {
        this.fragment.showSettingDialog(102);
    }
    
    @Override
    final String getSummary() {
        String string = "Unknown";
        // When no value is stored, 2 is used, which means automatic.
        switch (this.fragment.settingsPrefs.getInt("application_mode", 2)) {
            case 1: {
                string = this.fragment.getString(2131493519);
                break;
            }
            case 0: {
                string = this.fragment.getString(2131493518);
                break;
            }
            // Mode 2 follows the detected tablet mode, so it shows the same label as 1 or 0.
            case 2: {
                // For example, with mode 2 stored and tabletMode true, the summary is the same
                // string that mode 1 shows.
                string = (FlipboardApplication.instance.tabletMode ? this.fragment.getString(2131493519) : this.fragment.getString(2131493518));
                break;
            }
        }
        // Any stored value other than 0, 1 or 2 shows "Unknown".
        return string;
    }
}
