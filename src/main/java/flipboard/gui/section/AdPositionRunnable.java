/*
 * Marks a page as unplaced in the fragment's ad manager and passes true through unchanged; it does
 * nothing when the fragment has no ad manager.
 */
package flipboard.gui.section;

import flipboard.service.FLAdManager;

class AdPositionRunnable implements Runnable {
    final int page;
    final SectionFragment fragment;

    AdPositionRunnable(SectionFragment sectionFragment, int i) {
        this.fragment = sectionFragment;
        this.page = i;
    }

    @Override
    public void run() {
        FLAdManager manager = this.fragment.adManager;
        if (manager != null) {
            manager.markUnplaced(this.page, true);
        }
    }
}
