/*
 * Main-thread half of a page build: it takes the SectionPage objects that SectionFragment$10
 * prepared in the background and inserts them into the fragment's flip views. Each page is set up
 * with its section and partner flag, has its items bound, and is then added. If the flip views are
 * null, no page is added.
 */
package flipboard.gui.section;

import flipboard.gui.flipping.FlipTransitionViews;
import flipboard.gui.flipping.FlippingContainer;
import flipboard.service.FLAdManager;
import flipboard.util.Log;

import java.util.List;

class SectionFragment$10$1 implements Runnable {
    final SectionFragment$10 outer;
    final List pages;

    SectionFragment$10$1(SectionFragment$10 sectionFragment$10, List list) {
        this.outer = sectionFragment$10;
        this.pages = list;
    }

    @Override
    public void run() {
        FlipTransitionViews transitionViews = this.outer.fragment.getFlipViews();
        if (transitionViews != null) {
            // Once the loop reaches flipIndex, every later page goes one slot further along, which
            // leaves that slot to the view already there. For example, with flipIndex 2, pages 0
            // and 1 land at 0 and 1, and page 2 lands at 3.
            int offset = 0;
            for (int i = 0; i < this.pages.size(); i++) {
                if (i == this.outer.flipIndex) {
                    offset = 1;
                }
                SectionPage page = (SectionPage) this.pages.get(i);
                // Null entries are skipped, but they still use up their index i.
                if (page != null) {
                    // Ad pages are not given the scrubber; every other page is.
                    if (page instanceof SectionAdPage) {
                        Log log = FLAdManager.log;
                        Object[] args = new Object[1];
                        args[0] = Integer.valueOf(i);
                    } else {
                        page.setScrubber(this.outer.fragment.scrubber);
                    }
                    page.setIsOpenedFromThirdParty(this.outer.fragment.launchedFromPartner);
                    page.setSection(this.outer.fragment.section);
                    page.bindItems();
                    FlippingContainer container = transitionViews.addFlippableView(i + offset, page);
                    // A group whose first item fills the page marks its container as full-bleed.
                    if (page.group.hasFullFirstItem()) {
                        container.fullBleed = true;
                    }
                }
            }
        }
    }
}
