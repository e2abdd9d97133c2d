/*
 * Selecting the row throws a RuntimeException with the message "Test crash" instead of returning.
 */
package flipboard.activities;

/**
 * Debug settings row that crashes the app on purpose.
 */
class SettingsFragment$CrashRow extends SettingsFragment$RowItem {
    final SettingsFragment fragment;
    SettingsFragment$CrashRow(final SettingsFragment fragment, final String title) {
        super(fragment, title);
        this.fragment = fragment;
    }
    
    @Override
    public final void onSelected() {
        // Thrown on the UI thread, so it is not caught here.
        throw new RuntimeException("Test crash");
    }
}
