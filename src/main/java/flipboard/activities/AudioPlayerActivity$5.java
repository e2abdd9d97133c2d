/*
 * Polling task scheduled by startProgressTimer. It reads duration and position off the UI thread
 * and posts them to the main thread for display.
 */
package flipboard.activities;

import java.util.TimerTask;

class AudioPlayerActivity$5 extends TimerTask {
    final AudioPlayerActivity activity;

    AudioPlayerActivity$5(AudioPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Once playback is marked unloaded, the task cancels its own timer.
        if (!activity.songLoaded) {
            activity.stopProgressTimer();
            return;
        }
        // Both values are truncated to whole seconds, so 65432 ms becomes 65000.
        long duration = (((long) activity.audioManager.getDuration()) / 1000) * 1000;
        long curr = (((long) activity.audioManager.getCurrentPosition()) / 1000) * 1000;
        flipboard.activities.AppState.runOnMainThread(new AudioPlayerActivity$5$1(this, duration, curr));
    }
}
