/*
 * Overflow menu handler in the author popover's bottom bar. It shows the link options for the
 * tapped author's link and passes the popover along.
 */
package flipboard.gui;

import android.view.MenuItem;

import flipboard.util.SocialHelper;

class CommentaryList$13 implements MenuItem.OnMenuItemClickListener {
    final CommentaryList list;
    final CommentaryList$AuthorDetails details;
    final FLPopoverWindow popover;

    CommentaryList$13(CommentaryList list, CommentaryList$AuthorDetails d, FLPopoverWindow p) {
        this.list = list;
        this.details = d;
        this.popover = p;
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        SocialHelper.showLinkOptions(list.activity, list.section, details.authorLink, list.item, popover);
        // Returning true marks the menu click as consumed.
        return true;
    }
}
