/*
 * Handles the positive button of the dialog raised when a tile is deleted: it logs out of the
 * service whose id equals the tile's section id, then dismisses the dialog through the hosting
 * activity.
 */
package flipboard.gui.toc;

import android.content.DialogInterface;

import flipboard.activities.FlipboardActivity;
import flipboard.service.FlipboardManager;

class TileContainer$2$2 implements DialogInterface.OnClickListener {
    final TileContainer$2 clickListener;

    TileContainer$2$2(TileContainer$2 clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FlipboardManager.instance.logout(this.clickListener.container.section.getSectionId());
        ((FlipboardActivity)this.clickListener.container.getContext()).dismissDialogSafely(dialog);
    }
}
