/*
 * The observer passed to loginWithUserInfo ignores its arguments and, on any update, posts
 * SSOLoginActivity$2$1 to the main thread to finish sign-in.
 */
package flipboard.activities;

import flipboard.util.Observer;

class SSOLoginActivity$2 implements Observer {
    final SSOLoginActivity observer;

    SSOLoginActivity$2(SSOLoginActivity activity) {
        this.observer = activity;
    }

    @Override
    public final void onUpdate(Object source, Object arg, Object receiver) {
        this.observer.flipboardManager.runOnMainThread(new SSOLoginActivity$2$1(this));
    }
}
