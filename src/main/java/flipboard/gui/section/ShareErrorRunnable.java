/*
 * On a failed share, dismisses the progress dialog. If the activity is present and resumed, it
 * then shows an error alert with a single positive button.
 */
package flipboard.gui.section;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.FLAlertDialogFragment;

class ShareErrorRunnable implements Runnable {
    final ShareResultObserver observer;

    ShareErrorRunnable(ShareResultObserver shareResultObserver) {
        this.observer = shareResultObserver;
    }

    @Override
    public void run() {
        // The progress dialog is dismissed before the activity check, so it closes even when no
        // alert can be shown.
        this.observer.progressDialog.dismiss();
        FlipboardActivity flipboardActivity = (FlipboardActivity) this.observer.fragment.getActivity();

        if (flipboardActivity != null && flipboardActivity.resumed) {
            FLAlertDialogFragment fLAlertDialogFragment = new FLAlertDialogFragment();
            fLAlertDialogFragment.setMessageRes(2131493584);
            fLAlertDialogFragment.setPositiveButtonRes(2131493409);
            fLAlertDialogFragment.showIfActive(flipboardActivity.fragmentManager, "error");
        }
    }
}
