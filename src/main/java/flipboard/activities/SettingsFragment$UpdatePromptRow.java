/*
 * A settings row that, when selected, asks the shared manager instance to show its update dialog
 * over the owning fragment's activity.
 */
package flipboard.activities;

import flipboard.service.FlipboardManager;

/**
 * Settings row that shows the app update dialog.
 */
class SettingsFragment$UpdatePromptRow extends SettingsFragment$RowItem {
    /**
     * Kept so the activity is looked up when the row is tapped, not when the row is built.
     */
    final SettingsFragment fragment;
    SettingsFragment$UpdatePromptRow(final SettingsFragment fragment, final String title) {
        super(fragment, title);
        this.fragment = fragment;
    }
    
    @Override
    public final void onSelected() {
        // The manager builds the dialog, using the fragment's current activity.
        FlipboardManager.instance.showUpdateDialog(this.fragment.getActivity());
    }
}
