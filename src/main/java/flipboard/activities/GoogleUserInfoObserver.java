/*
 * Bridges loginWithUserInfo's callback back to the UI. Whatever arguments it receives, it posts a
 * GoogleSignInSuccessRunnable to the main thread, carrying the UserInfo that the runnable uses for
 * first-time handling.
 */
package flipboard.activities;

import flipboard.objs.UserInfo;
import flipboard.util.Observer;

class GoogleUserInfoObserver implements Observer {
    final UserInfo info;
    final GoogleSignInResultObserver outer;

    GoogleUserInfoObserver(GoogleSignInResultObserver outer, UserInfo info) {
        this.outer = outer;
        this.info = info;
    }

    @Override
    public final void onUpdate(Object observed, Object arg1, Object arg2) {
        this.outer.activity.flipboardManager.runOnMainThread(new GoogleSignInSuccessRunnable(this));
    }
}
