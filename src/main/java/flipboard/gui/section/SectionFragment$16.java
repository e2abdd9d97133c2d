/*
 * Runnable that captures a SectionFragment and a TabletItem; running it reads the item into a
 * local variable.
 */
package flipboard.gui.section;

import flipboard.gui.item.TabletItem;

class SectionFragment$16 implements Runnable {
    final SectionFragment fragment;
    final TabletItem item;

    SectionFragment$16(SectionFragment sectionFragment, TabletItem tabletItem) {
        this.fragment = sectionFragment;
        this.item = tabletItem;
    }

    @Override
    public void run() {
        TabletItem titem = this.item;
    }
}
