/*
 * Row that, when tapped, builds a confirmation dialog with a title, a message and two button
 * labels taken from string resources. It attaches the callback that performs the reset and shows
 * the dialog through the hosting activity's fragment manager.
 */
package flipboard.activities;

import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.util.Format;

/**
 * Sign-out settings row; it confirms with a dialog before resetting the app to first run.
 */
class SettingsFragment$AutoUpdateRow extends SettingsFragment$RowItem {
    final FlipboardActivity activity;
    final SettingsFragment fragment;
    SettingsFragment$AutoUpdateRow(final SettingsFragment fragment, final String title, final FlipboardActivity activity) {
        super(fragment, title);
        this.fragment = fragment;
        // The activity is kept for the callback, which uses it for the reset instead of asking the
        // fragment.
        this.activity = activity;
    }
    
    @Override
    public final void onSelected() {
        // A new dialog and callback are built on every tap.
        final FLAlertDialogFragment alertDialogFragment = new FLAlertDialogFragment();
        // The app name is put into the title's format string.
        alertDialogFragment.title = Format.format(this.fragment.getString(2131493025), "Example Reader");
        alertDialogFragment.setPositiveButtonRes(2131493597);
        alertDialogFragment.setNegativeButtonRes(2131492935);
        alertDialogFragment.setMessageRes(2131493023);
        // Only the positive button starts the reset; the negative button just closes the dialog.
        alertDialogFragment.response = new SettingsFragment$AutoUpdateRow$1(this);
        // The dialog uses the tag "sign_out" and is shown only when the activity is active.
        alertDialogFragment.showIfActive(((FlipboardActivity)this.fragment.getActivity()).fragmentManager, "sign_out");
    }
}
