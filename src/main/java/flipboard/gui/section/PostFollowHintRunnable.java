/*
 * Shows the post-follow hint anchored to an action bar view, but only when no drawer is open and
 * an action bar exists.
 */
package flipboard.gui.section;

import android.view.View;

import flipboard.app.R;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.actionbar.FLActionBarMenuItem;
import flipboard.gui.personal.FLDrawerLayout;
import flipboard.service.HintManager;

class PostFollowHintRunnable implements Runnable {
    final SectionsChangedObserver observer;

    PostFollowHintRunnable(SectionsChangedObserver sectionsChangedObserver) {
        this.observer = sectionsChangedObserver;
    }

    @Override
    public void run() {
        FLActionBar actionBar = this.observer.fragment.getActionBar();
        if (FLDrawerLayout.isNoDrawerOpen(this.observer.fragment.drawerLayout) && actionBar != null) {
            // The overflow button is the default anchor. When it is not on screen, the post menu
            // item's image view is used if that item exists; otherwise the hint still anchors to
            // the hidden overflow button.
            View findViewById = actionBar.findViewById(R.id.action_bar_overflow_button);
            if (!findViewById.isShown()) {
                FLActionBarMenuItem item = actionBar.getMenu().findItemById(R.id.action_post);
                if (item != null) {
                    findViewById = item.getImageView();
                }
            }
            HintManager.instance.showHintForTag(findViewById, "postFollowHF");
        }
    }
}
