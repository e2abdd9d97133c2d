/*
 * Listener on the header's slide-out animation when search opens. When the slide ends it hides the
 * header and filter bar and shows the search overlay. It then either focuses the empty search box
 * for a null query or fills in the given query.
 */
package flipboard.activities;

import android.view.View;
import android.view.animation.Animation;

class ContentDrawerPhoneActivity$4 implements Animation.AnimationListener {
    final ContentDrawerPhoneActivity activity;
    final String query;


    ContentDrawerPhoneActivity$4(ContentDrawerPhoneActivity activity, String query) {
        this.activity = activity;
        this.query = query;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.headerView.setVisibility(View.GONE);
        activity.filterBar.setVisibility(View.GONE);
        activity.searchOverlay.setVisibility(View.VISIBLE);
        if (query == null) {
            activity.searchView.onFocused();
        } else {
            activity.searchView.setSearchQuery(query);
        }
    }
}
