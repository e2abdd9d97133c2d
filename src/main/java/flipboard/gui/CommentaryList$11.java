/*
 * Runs on the main thread to fill a magazine header built by addMagazineLinks. One thumbnail per
 * link goes into the header's inner strip, then the header is titled, has its groups switched and
 * is attached to the commentary container.
 */
package flipboard.gui;

import android.view.View;
import android.view.ViewGroup;

import flipboard.objs.FeedSectionLink;

import java.util.List;

class CommentaryList$11 implements Runnable {
    final CommentaryList outer;
    final List links;
    final ViewGroup container;
    final View headerView;
    final ViewGroup headerContainer;

    /**
     * The caller passes the header's inner strip as c and the commentary container as
     * tempContainer, so container receives the thumbnails and headerContainer receives the header.
     */
    CommentaryList$11(CommentaryList list, List magazineLinks, ViewGroup c, View h, ViewGroup tempContainer) {
        this.outer = list;
        this.links = magazineLinks;
        this.container = c;
        this.headerView = h;
        this.headerContainer = tempContainer;
    }

    @Override
    public void run() {
        for (FeedSectionLink magazineLink : (List<FeedSectionLink>) links) {
            View magazineView = CommentaryList.createMagazineThumb(this.outer, magazineLink);
            this.container.addView(magazineView);
        }

        FLTextIntf tv = (FLTextIntf) this.headerView.findViewById(2131100338);
        tv.setText(this.outer.getContext().getResources().getString(2131493614));

        this.headerContainer.addView(this.headerView);

        // The thumbnail strip is shown, while the comment group and the summary text, which a
        // magazine header does not fill, are hidden.
        View upModifier = this.headerView.findViewById(2131100340);
        upModifier.setVisibility(View.GONE);
        View lowerModifier = this.headerView.findViewById(2131100339);
        lowerModifier.setVisibility(View.VISIBLE);

        FLTextIntf actionView = (FLTextIntf) this.headerView.findViewById(2131100341);
        actionView.setVisibility(View.GONE);
    }
}
