/*
 * Positive-button handler of the remove-section confirmation dialog. Confirming removes the
 * captured section from the current user; cancelling never reaches this code.
 */
package flipboard.gui.personal;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

class TocDrawerListFragment$3$1 extends FLDialogAdapter {
	final TocDrawerListFragment$3 outer;
	final Section section;
	
	TocDrawerListFragment$3$1(TocDrawerListFragment$3 listener, Section section) {
		this.outer = listener;
		this.section = section;
	}
	
	@Override
    public final void onPositive(DialogFragment dialog) {
        // The section is the one captured when the dialog was built, not re-read by position, so a
        // reorder while the dialog is open doesn't change the target.
        FlipboardManager.instance.currentUser.removeSection(section);
    }
}
