/*
 * Handles a click on a tile's delete badge, and ignores it during a swipe. In edit mode it removes
 * the tile's section from the current user. If an account is found under that section's id, it
 * then shows a dialog whose message carries the service's configured title, with separate handlers
 * for the positive and negative buttons. Outside edit mode the badge click opens the section as a
 * normal tap would.
 */
package flipboard.gui.toc;

import android.app.AlertDialog;
import android.view.View;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.FLAlertDialog$Builder;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.util.Format;

class TileContainer$2 implements View.OnClickListener {
    final TileContainer container;

    TileContainer$2(TileContainer container) {
        this.container = container;
    }

    @Override
    public void onClick(View view) {
        if (!FlipboardManager.instance.isSwiping()) {
            TOCView tocView = this.container.findTocView();
            if (tocView.isEditing()) {
                TileContainer.getUser().removeSection(this.container.section);
                // The section id doubles as the service key for the account lookup. With a null
                // account the section is still removed, but no dialog is shown.
                Account account = FlipboardManager.instance.currentUser.getAccountByService(this.container.section.getSectionId());
                if (account != null) {
                    AlertDialog.Builder builder = new FLAlertDialog$Builder(this.container.getContext())
                            .setTitle(this.container.getContext().getString(2131493640))
                            .setMessage(Format.format(this.container.getContext().getString(2131493639), FlipboardManager.instance.getConfigService(String.valueOf(account.service.serviceId)).getTitle()));
                    builder.setPositiveButton(2131493637, new TileContainer$2$2(this));
                    builder.setNegativeButton(2131493638, new TileContainer$2$1(this));
                    ((FlipboardActivity)this.container.getContext()).showAlertDialog((FLAlertDialog$Builder) builder);
                }
            } else {
                TileContainer container = this.container;
                view.getParent();
                container.openTocActivity();
            }
        }
    }
}
