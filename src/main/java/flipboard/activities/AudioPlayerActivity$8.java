/*
 * Deferred call of onPlaybackStopped, posted when a stop notice arrives off the main thread.
 */
package flipboard.activities;

class AudioPlayerActivity$8 implements Runnable {
    final AudioPlayerActivity activity;

    AudioPlayerActivity$8(AudioPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.onPlaybackStopped();
    }
}
