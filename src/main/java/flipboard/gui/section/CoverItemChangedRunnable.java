/*
 * processNewItems checks that it runs on the UI thread, so this must be posted to the main thread.
 * Items the fragment already knows are dropped there, so running it again lays out only unseen
 * items.
 */
package flipboard.gui.section;

import java.util.ArrayList;
import java.util.List;

class CoverItemChangedRunnable implements Runnable {
    final SectionMessageObserver outer;

    CoverItemChangedRunnable(SectionMessageObserver sectionMessageObserver) {
        this.outer = sectionMessageObserver;
    }

    @Override
    public void run() {
        List newItems = new ArrayList<>();
        if (this.outer.fragment.extraItems != null) {
            // Extra items go before the section's initial items; the combined list is processed as
            // new content.
            newItems.addAll(this.outer.fragment.extraItems);
        }
        newItems.addAll(this.outer.fragment.section.getInitialItems());
        this.outer.fragment.processNewItems(newItems, true);
    }
}
