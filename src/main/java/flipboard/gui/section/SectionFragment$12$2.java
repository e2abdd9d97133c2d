/*
 * Background task queued after a flip; it passes the mark-as-read start index and a snapshot copy
 * of the groups list to the fragment's trackVisibleItems.
 */
package flipboard.gui.section;

import java.util.List;

class SectionFragment$12$2 implements Runnable {
    final SectionFragment$12 outer;
    final List copyGroups;
    final int markAsReadFrom;

    SectionFragment$12$2(SectionFragment$12 sectionFragment$12, int i, List list) {
        this.outer = sectionFragment$12;
        this.markAsReadFrom = i;
        this.copyGroups = list;
    }

    @Override
    public void run() {
        this.outer.fragment.trackVisibleItems(this.markAsReadFrom, this.copyGroups);
    }
}
