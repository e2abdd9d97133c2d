/*
 * When the refresh dialog is cancelled, notes this in the section's occurrence log, updates the
 * current user with the manager, stops the fragment's refreshing and resets its refresh dialog.
 */
package flipboard.gui.section;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;

class RefreshDialogAdapter extends FLDialogAdapter {
    final SectionFragment fragment;

    RefreshDialogAdapter(SectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCancel(DialogFragment dialog) {
        fragment.section.occurrenceLog.update();
        fragment.section.occurrenceLog.append("Cancel refresh dialog\n");
        this.fragment.flipboardManager.updateUser(this.fragment.flipboardManager.currentUser);
        this.fragment.stopRefreshing();
        this.fragment.resetRefreshDialog();
    }
}
