/*
 * Forwards the search view's close event to the owning drawer activity, so closing search runs its
 * closeSearch slide-back animation.
 */
package flipboard.activities;

import flipboard.gui.FLSearchView$FLSearchViewListener;

class ContentDrawerPhoneActivity$1 implements FLSearchView$FLSearchViewListener {
    final ContentDrawerPhoneActivity activity;

    ContentDrawerPhoneActivity$1(ContentDrawerPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCloseSearch() {
        activity.closeSearch();
    }
}
