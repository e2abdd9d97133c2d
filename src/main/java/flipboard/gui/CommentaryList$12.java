/*
 * Click handler for the section area of an author popover, attached in CommentaryList.onClick only
 * when the author link points to another section. It closes the popover and opens the author's
 * section.
 */
package flipboard.gui;

import android.os.Bundle;
import android.view.View;

import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.SocialHelper;

class CommentaryList$12 implements View.OnClickListener {
    final CommentaryList list;
    final View tapView;
    final FLPopoverWindow window;
    final CommentaryList$AuthorDetails details;

    CommentaryList$12(CommentaryList list, View v, FLPopoverWindow popover, CommentaryList$AuthorDetails d) {
        this.list = list;
        this.tapView = v;
        this.window = popover;
        this.details = d;
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive during a swipe, or that come from any view other than the one this
        // handler was built for, are ignored.
        if (FlipboardManager.instance.isSwiping() || v != tapView) {
            return;
        }
        window.dismiss();
        // The extras name the popover as the source and record the current section's remote id as
        // the origin.
        Bundle clickExtras = new Bundle();
        clickExtras.putString("source", "authorPopover");
        clickExtras.putString("originSectionIdentifier", list.section.tocSection.remoteId);
        SocialHelper.openSection(new Section(details.authorLink), list.activity, clickExtras);
    }
}
