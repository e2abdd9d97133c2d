/*
 * Runs on the main thread after login succeeds: clears the first-launch flag, returns RESULT_OK to
 * the caller and closes the sign-in activity.
 */
package flipboard.activities;

import android.app.Activity;

class SSOLoginActivity$2$1 implements java.lang.Runnable {
    final SSOLoginActivity$2 observer;

    SSOLoginActivity$2$1(SSOLoginActivity$2 callback) {
        this.observer = callback;
    }

    @Override
    public void run() {
        this.observer.observer.flipboardManager.clearFirstLaunch();
        this.observer.observer.setResult(Activity.RESULT_OK);
        this.observer.observer.finish();
    }
}
