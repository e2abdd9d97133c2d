/*
 * A dialog click listener bound to the $2 listener, whose container supplies the FlipboardActivity
 * that dismisses the dialog.
 */
package flipboard.gui.toc;

import android.content.DialogInterface;

import flipboard.activities.FlipboardActivity;

/**
 * The negative button (Keep) of the "also sign out of the service?" dialog; the sign-out itself
 * runs in the positive one (TileContainer$2$2). This one closes the dialog.
 */
class TileContainer$2$1 implements DialogInterface.OnClickListener {
    final TileContainer$2 clickListener;

    TileContainer$2$1(TileContainer$2 clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Any button that reaches here dismisses the dialog; the container's context must be a
     * FlipboardActivity, or the cast fails.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((FlipboardActivity) this.clickListener.container.getContext()).dismissDialogSafely(dialog);
    }
}
