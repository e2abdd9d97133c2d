/*
 * On SECTIONS_CHANGED, posts the post-follow hint to the main thread if a page exists at the
 * current flip index; other user messages are ignored.
 */
package flipboard.gui.section;

import flipboard.service.FlipboardManager;
import flipboard.service.User$Message;
import flipboard.util.Observer;

class SectionsChangedObserver implements Observer {
    final SectionFragment fragment;

    SectionsChangedObserver(SectionFragment sectionFragment) {
        this.fragment = sectionFragment;
    }

    @Override
    public final void onUpdate(Object obj, Object obj2, Object obj3) {
        if (((User$Message) obj2) == User$Message.SECTIONS_CHANGED) {
            // flipViews must be set when this message arrives; only the page it returns is checked
            // for null.
            SectionPage page = (SectionPage) this.fragment.flipViews.getFlippableView(this.fragment.flipViews.getCurrentViewIndex());
            if (page == null) {
                return;
            }
            FlipboardManager.instance.postToMain(new PostFollowHintRunnable(this));
        }
    }
}
