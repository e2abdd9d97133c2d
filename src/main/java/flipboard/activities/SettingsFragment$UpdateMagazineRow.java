/*
 * A settings row that, when selected, opens help over the activity its owning fragment is attached
 * to at that moment.
 */
package flipboard.activities;

import android.app.Activity;

import flipboard.util.HelpshiftHelper;

/**
 * Settings row that opens the in-app help.
 */
class SettingsFragment$UpdateMagazineRow extends SettingsFragment$RowItem {
    /**
     * Kept so the activity is looked up when the row is tapped, not when the row is built.
     */
    final SettingsFragment fragment;
    SettingsFragment$UpdateMagazineRow(final SettingsFragment fragment, final String title) {
        super(fragment, title);
        this.fragment = fragment;
    }
    
    @Override
    public final void onSelected() {
        // A null argument opens help without a specific topic.
        HelpshiftHelper.openHelpForTopic((Activity)this.fragment.getActivity(), (String) null);
    }
}
