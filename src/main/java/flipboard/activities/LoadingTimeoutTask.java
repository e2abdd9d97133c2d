/*
 * Fires on the shared timer ten seconds after loading starts. Unless loading already ended and
 * cleared the task reference, it posts a hide that also swaps in the fallback view, and clears the
 * refresh flag.
 */
package flipboard.activities;

import flipboard.service.FlipboardManager;

import java.util.TimerTask;

class LoadingTimeoutTask extends TimerTask {
    final SwitchContentGuideActivity activity;

    LoadingTimeoutTask(SwitchContentGuideActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void run() {
        if (this.activity.timeoutTask != null) {
            FlipboardManager.instance.runOnMainThread(new HideLoadingRunnable(this.activity, true));
            FlipboardManager.instance.shouldRefreshFeeds = false;
        }
    }
}
