/*
 * Row that launches UpdateAccountActivity from the fragment rather than the activity, so the
 * result is delivered to the fragment's own result handler.
 */
package flipboard.activities;

import android.content.Context;
import android.content.Intent;

/**
 * Settings row that opens the account update screen and expects a result back under request code
 * 7747.
 */
class SettingsFragment$AccountRow extends SettingsFragment$RowItem {
    final Context context;
    final SettingsFragment fragment;
    SettingsFragment$AccountRow(final SettingsFragment fragment, final String title, Context context) {
        super(fragment, title);
        this.fragment = fragment;
        // The context is kept from construction and is used only to build the Intent.
        this.context = context;
    }
    
    @Override
    public final void onSelected() {
        // The request code 7747 must match what the fragment checks in its result handler, or the
        // result is dropped.
        fragment.startActivityForResult(new Intent(context, UpdateAccountActivity.class), 7747);
    }
}
