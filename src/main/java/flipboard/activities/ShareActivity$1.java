/*
 * Listens for back-stack changes in ShareActivity and keeps its fragment field pointing at
 * whatever now fills the shared container. When a newly saved magazine is waiting, it moves the
 * share fragment's magazine pager to its first page and clears the flag so this happens once.
 */
package flipboard.activities;

import android.support.v4.app.FragmentManager;

class ShareActivity$1 implements FragmentManager.OnBackStackChangedListener {
    final ShareActivity activity;

    ShareActivity$1(ShareActivity activity) {
        this.activity = activity;
    }
    public final void onBackStackChanged() {
        this.activity.fragment = (FlipboardFragment)this.activity.fragmentManager.findFragmentById(2131100023);
        // Other fragments reaching the container leave the flag set until a ShareFragment returns.
        if(this.activity.awaitingShareFragment && this.activity.fragment instanceof ShareFragment) {
            ShareFragment shareFragment = (ShareFragment)this.activity.fragment;
            if (shareFragment.magazinePager != null) {
                shareFragment.magazinePager.setCurrentItem(0);
            }
            this.activity.awaitingShareFragment = false;
        }
    }
}
