/*
 * Holds a player state received on a background thread so onPlayerStateChanged can run again on
 * the main thread with that same state.
 */
package flipboard.activities;

import flipboard.service.audio.FLMediaPlayer$PlayerState;

class AudioPlayerActivity$7 implements Runnable {
    final AudioPlayerActivity activity;
    final FLMediaPlayer$PlayerState state;

    AudioPlayerActivity$7(AudioPlayerActivity activity, FLMediaPlayer$PlayerState playerState) {
        this.activity = activity;
        this.state = playerState;
    }

    @Override
    public void run() {
        activity.onPlayerStateChanged(this.state);
    }
}
