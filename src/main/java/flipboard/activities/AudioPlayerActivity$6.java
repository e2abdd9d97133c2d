/*
 * Deferred call of onSongChanged, posted to the main thread when the change arrives on another
 * thread.
 */
package flipboard.activities;

class AudioPlayerActivity$6 implements Runnable {
    final AudioPlayerActivity activity;

    AudioPlayerActivity$6(AudioPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.onSongChanged();
    }
}
