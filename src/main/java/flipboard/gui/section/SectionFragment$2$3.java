package flipboard.gui.section;

import java.util.ArrayList;
import java.util.List;

class SectionFragment$2$3 implements Runnable {
    final SectionFragment$2 outer;

    SectionFragment$2$3(SectionFragment$2 sectionFragment$2) {
        this.outer = sectionFragment$2;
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
