/*
 * Pre-draw listener: the first time the flip views are about to draw, it logs the section_open
 * timing as the milliseconds elapsed since startTime. It then unregisters itself, so the timing is
 * logged only once.
 */
package flipboard.gui.section;

import android.view.ViewTreeObserver;

import flipboard.io.UsageEvent;

class SectionFragment$11 implements ViewTreeObserver.OnPreDrawListener {
    final SectionFragment fragment;
    final long startTime;

    SectionFragment$11(SectionFragment sectionFragment, long j) {
        this.fragment = sectionFragment;
        this.startTime = j;
    }

    @Override
    public boolean onPreDraw() {
        UsageEvent.logTiming("section_open", System.currentTimeMillis() - this.startTime);
        this.fragment.flipViews.getViewTreeObserver().removeOnPreDrawListener(this);
        // Returning true lets this draw go ahead.
        return true;
    }
}
