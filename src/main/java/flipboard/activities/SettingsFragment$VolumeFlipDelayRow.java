/*
 * The summary maps the stored delay back to a preset label through the fragment's index lookup;
 * selection goes through the fragment's dialog method.
 */
package flipboard.activities;

/**
 * Settings row for the volume key flip delay, edited through dialog 100.
 */
class SettingsFragment$VolumeFlipDelayRow extends SettingsFragment$RowItem {
    final SettingsFragment fragment;
    SettingsFragment$VolumeFlipDelayRow(final SettingsFragment fragment, final String title) {
        super(fragment, title);
        this.fragment = fragment;
    }
    
    @Override
    public final void onSelected() {
        this.fragment.showSettingDialog(100);
    }
    
    @Override
    final String getSummary() {
        final int volumeFlipDelayIndex = this.fragment.volumeFlipDelayIndex();
        // A negative index means the stored delay is not one of the presets, so "Custom" is shown.
        return (volumeFlipDelayIndex >= 0) ? this.fragment.volumeFlipDelayLabels[volumeFlipDelayIndex] : "Custom";
    }
}
