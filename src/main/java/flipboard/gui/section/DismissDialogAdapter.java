/*
 * Dismisses a dialog when it is cancelled; other FLDialogAdapter callbacks keep their inherited
 * behaviour.
 */
package flipboard.gui.section;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;

public class DismissDialogAdapter extends FLDialogAdapter {
    final SectionFragment fragment;

    public DismissDialogAdapter(SectionFragment sectionFragment) {
        this.fragment = sectionFragment;
    }

    @Override
    public final void onCancel(DialogFragment dialogFragment) {
        dialogFragment.dismiss();
    }
}
