/*
 * Settings row that, when tapped, builds a sync job from the hosting activity and the current
 * user's section list, and starts it.
 */
package flipboard.activities;

import flipboard.service.FlipboardManager;
import flipboard.service.SyncJob;

/**
 * Settings row that starts a sync job over all sections of the current user.
 */
class SettingsFragment$ReadingStyleRow extends SettingsFragment$RowItem {
    final SettingsFragment fragment;
    SettingsFragment$ReadingStyleRow(final SettingsFragment fragment, final String title) {
        super(fragment, title);
        this.fragment = fragment;
    }
    
    /**
     * Each tap creates and starts a new job.
     */
    @Override
    public final void onSelected() {
        // The hosting activity is cast to FlipboardActivity, so this row only works inside one.
        new SyncJob((FlipboardActivity)this.fragment.getActivity(), FlipboardManager.instance.currentUser.sections).start2();
    }
}
