/*
 * An animation listener that acts only at the end of the search box animation; start and repeat do
 * nothing.
 */
package flipboard.gui.toc;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;

import flipboard.activities.ContentDrawerActivity;
import flipboard.activities.SearchTabletActivity;
import flipboard.app.FlipboardApplication;

/**
 * When the search box has stretched over the ribbon, hides both (the page shows them again when
 * its window regains focus) and opens the search screen: the search overlay on tablets, the
 * content guide's search otherwise.
 */
class TOCPage$SearchBoxOnClickListener$SearchAnimationListener implements Animation.AnimationListener {
    final TOCPage$SearchBoxOnClickListener listener;

    TOCPage$SearchBoxOnClickListener$SearchAnimationListener(TOCPage$SearchBoxOnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        TOCPage page = listener.page;
        // Some page layouts have no ribbon button, hence the null check.
        if (page.ribbonButton != null) {
            page.ribbonButton.setVisibility(View.INVISIBLE);
        }
        // INVISIBLE rather than GONE: the container keeps its space, so the rest of the page does
        // not move while the search screen opens.
        page.searchBoxContainer.setVisibility(View.INVISIBLE);
        // The page's context must be an Activity; both startActivity and openSearch need one, and
        // any other context makes the cast fail.
        Activity activity = (Activity) page.getContext();
        if (FlipboardApplication.instance.tabletMode) {
            // The tablet screen gets its boolean extra on the intent; the phone path hands the
            // whole opening to ContentDrawerActivity.openSearch.
            activity.startActivity(new Intent(activity, SearchTabletActivity.class).putExtra("search_requested", true));
        } else {
            ContentDrawerActivity.openSearch(activity);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
