/*
 * Magazine-change callback that updateAccountHeader stores on the user. Each change is routed
 * through runOnMainThread rather than updating the views directly.
 */
package flipboard.activities;

import flipboard.service.User$MagazineChangeListener;

class ContentDrawerActivity$2
        implements User$MagazineChangeListener {
    ContentDrawerActivity$2(ContentDrawerActivity contentDrawerActivity) {
        this.activity = contentDrawerActivity;
    }

    @Override
    public final void onMagazinesChanged() {
        activity.flipboardManager.runOnMainThread(new ContentDrawerActivity$2$1(this));
    }

    final ContentDrawerActivity activity;
}
