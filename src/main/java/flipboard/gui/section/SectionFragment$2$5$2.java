package flipboard.gui.section;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.FLAlertDialogFragment;

class SectionFragment$2$5$2 implements Runnable {
    final SectionFragment$2$5 outer;
    final FlipboardActivity activity;
    final FLAlertDialogFragment dialog;

    SectionFragment$2$5$2(SectionFragment$2$5 sectionFragment$2$5, FLAlertDialogFragment fLAlertDialogFragment, FlipboardActivity flipboardActivity) {
        this.outer = sectionFragment$2$5;
        this.dialog = fLAlertDialogFragment;
        this.activity = flipboardActivity;
    }

    @Override
    public void run() {
        // showIfActive leaves it to the dialog to decide whether the activity is still active
        // enough to show it, under the "create_for_invite" tag.
        this.dialog.showIfActive(this.activity.fragmentManager, "create_for_invite");
    }
}
