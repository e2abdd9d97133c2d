/*
 * Idle check after flips: it queues background tracking of visible items only when the flip views
 * exist, no flip is in progress, and the page for the last group is showing.
 */
package flipboard.gui.section;

import flipboard.service.FlipboardManager;
import flipboard.util.Log;

import java.util.ArrayList;
import java.util.List;

class SectionFragment$15 implements Runnable {
    final SectionFragment fragment;

    SectionFragment$15(SectionFragment sectionFragment) {
        this.fragment = sectionFragment;
    }

    @Override
    public void run() {
        if (this.fragment.flipViews != null && !this.fragment.flipViews.isFlipping()) {
            int currentViewIndex = this.fragment.flipViews.getCurrentViewIndex();
            if (currentViewIndex == this.fragment.groups.size() - 1) {
                // The list is copied so the background task sees a fixed snapshot. For example,
                // with 10 groups this only fires at index 9.
                List<Group> copyGroups = new ArrayList(this.fragment.groups);
                FlipboardManager.instance.executeTask("SectionFragment:notify:FLIPS:IDLE",
                        new SectionFragment$15$1(this, currentViewIndex, copyGroups));
            } else {
                Log log = Log.mainLog;
            }
        }
    }
}
