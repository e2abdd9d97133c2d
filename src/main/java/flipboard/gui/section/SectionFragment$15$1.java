/*
 * Background task queued when flipping goes idle on the last page; it passes that page index and a
 * copy of the groups list to trackVisibleItems.
 */
package flipboard.gui.section;

import java.util.List;

class SectionFragment$15$1 implements Runnable {
    final SectionFragment$15 outer;
    final List copyGroups;
    final int currentViewIndex;

    SectionFragment$15$1(SectionFragment$15 sectionFragment$15, int i, List list) {
        this.outer = sectionFragment$15;
        this.currentViewIndex = i;
        this.copyGroups = list;
    }

    @Override
    public void run() {
        this.outer.fragment.trackVisibleItems(this.currentViewIndex, this.copyGroups);
    }
}
