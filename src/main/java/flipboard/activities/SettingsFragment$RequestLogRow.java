/*
 * The tap handler builds an intent for the generic fragment activity with a fixed title and a
 * numeric selector, then starts it with no result expected.
 */
package flipboard.activities;

/**
 * Settings row that opens the request log screen.
 */
class SettingsFragment$RequestLogRow extends SettingsFragment$RowItem {
    final SettingsFragment fragment;
    SettingsFragment$RequestLogRow(final SettingsFragment fragment, final String title) {
        super(fragment, title);
        this.fragment = fragment;
    }
    
    @Override
    public final void onSelected() {
        // The value 3 selects which fragment the generic activity hosts.
        this.fragment.startActivity(GenericFragmentActivity.createIntent(this.fragment.getActivity(), "Request Log", 3));
    }
}
