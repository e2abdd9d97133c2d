/*
 * Row that asks the fragment for the orientation dialog and builds its label from the stored value
 * on each summary call.
 */
package flipboard.activities;

/**
 * Settings row for flip orientation, edited through dialog 101.
 */
class SettingsFragment$FlipOrientationRow extends SettingsFragment$RowItem {
    final SettingsFragment fragment;
    SettingsFragment$FlipOrientationRow(final SettingsFragment fragment, final String title) {
        super(fragment, title);
        this.fragment = fragment;
    }
    
    @Override
    public final void onSelected() {
        this.fragment.showSettingDialog(101);
    }
    
    @Override
    final String getSummary() {
        // This stays the result when the stored value matches no case, for example 3.
        String string = "Unknown";
        // When no value is stored, 2 is used, which selects the second label.
        switch (this.fragment.settingsPrefs.getInt("flip_orientation", 2)) {
            case 1: {
                string = this.fragment.getString(2131493540);
                break;
            }
            // 2 is also the default, so a user who never made a choice sees this label.
            case 2: {
                string = this.fragment.getString(2131493539);
                break;
            }
            // Values 0, 1 and 2 each map to their own label; any other stored value shows
            // "Unknown".
            case 0: {
                string = this.fragment.getString(2131493541);
                break;
            }
        }
        return string;
    }
}
