/*
 * Settings row with no summary of its own, whose tap asks the shared manager to show the rate
 * dialog.
 */
package flipboard.activities;

import flipboard.service.FlipboardManager;

/**
 * Settings row that shows the rate-the-app dialog.
 */
class SettingsFragment$RateMePromptRow extends SettingsFragment$RowItem {
    final SettingsFragment fragment;
    SettingsFragment$RateMePromptRow(final SettingsFragment fragment, final String title) {
        super(fragment, title);
        this.fragment = fragment;
    }
    
    /**
     * Passes the activity present at tap time, which may differ from the one present when the row
     * was built.
     */
    @Override
    public final void onSelected() {
        // The manager builds the dialog, using the fragment's current activity.
        FlipboardManager.instance.showRateDialog(this.fragment.getActivity());
    }
}
