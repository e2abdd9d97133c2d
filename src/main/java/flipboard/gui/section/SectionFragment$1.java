/*
 * Callback that ignores its argument and moves onto the main thread to show the maintenance dialog
 * through SectionFragment$1$1.
 */
package flipboard.gui.section;

import flipboard.util.Callback;

class SectionFragment$1 implements Callback<Object> {
    final SectionFragment section;

    SectionFragment$1(SectionFragment sectionFragment) {
        this.section = sectionFragment;
    }

    @Override
    public final void call(Object obj) {
        this.section.flipboardManager.runOnMainThread(new SectionFragment$1$1(this));
    }
}
