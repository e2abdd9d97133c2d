/*
 * Housekeeping after a flip: it loads more pages when the reader nears the end, updates ad state,
 * and, for feed-first sections, queues read tracking on a background task.
 */
package flipboard.gui.section;

import android.view.ViewGroup;

import flipboard.gui.flipping.FlipTransitionBase$Direction;
import flipboard.service.FlipboardManager;

import java.util.ArrayList;
import java.util.List;

class SectionFragment$12 implements Runnable {
    final SectionFragment fragment;
    final FlipTransitionBase$Direction direction;
    final int flipFromIndex;
    final int flipToIndex;

    SectionFragment$12(SectionFragment sectionFragment, int i, int i2, FlipTransitionBase$Direction flipTransitionBase$Direction) {
        this.fragment = sectionFragment;
        this.flipFromIndex = i;
        this.flipToIndex = i2;
        this.direction = flipTransitionBase$Direction;
    }

    @Override
    public void run() {
        // More pages are requested within five pages of the last group; for example, index 15 out
        // of 20 groups qualifies. This is skipped once the fragment's view is gone.
        if (((ViewGroup) this.fragment.getView()) != null && this.fragment.getFlipViews().getCurrentViewIndex() >= this.fragment.groups.size() - 5) {
            this.fragment.addPages(false, true);
        }
        if (this.fragment.adManager != null) {
            // Ad impressions are reported only when the flip started at index 0 or 1.
            if (this.flipFromIndex <= 1) {
                this.fragment.notifyAdImpressions(this.flipToIndex);
            }
            this.fragment.flipboardManager.runOnMainThread(new SectionFragment$12$1(this));
        }
        if (this.fragment.isFeedFirst) {
            int markAsReadFrom;
            // markAsReadFrom is the page next to currentPage on the side the flip came from. After
            // a NEXT flip with currentPage 4 it is 3; otherwise it would be 5.
            if (this.direction == FlipTransitionBase$Direction.NEXT) {
                markAsReadFrom = this.fragment.currentPage - 1;
            } else {
                markAsReadFrom = this.fragment.currentPage + 1;
            }
            // The groups are copied before leaving the main thread, so the background task reads a
            // fixed list while the fragment keeps changing its own.
            List<Group> copyGroups = new ArrayList(this.fragment.groups);
            FlipboardManager.instance.executeTask("SectionFragment:notify:doMarkAsReadOnFlip", new SectionFragment$12$2(this, markAsReadFrom, copyGroups));
        }
    }
}
