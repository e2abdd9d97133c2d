/*
 * Selecting the row calls finish on the fragment's activity, which fails if the fragment has no
 * activity at that moment.
 */
package flipboard.activities;

/**
 * Settings row that closes the hosting activity.
 */
class SettingsFragment$DisableFlipsterRow extends SettingsFragment$RowItem {
    final SettingsFragment fragment;
    SettingsFragment$DisableFlipsterRow(final SettingsFragment fragment, final String title) {
        super(fragment, title);
        this.fragment = fragment;
    }
    
    @Override
    public final void onSelected() {
        // Finishing the activity also removes this fragment.
        this.fragment.getActivity().finish();
    }
}
