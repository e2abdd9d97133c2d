/*
 * Rewind-button handler: it stops the progress timer, asks the audio manager for the previous
 * track, then records a backward usage event.
 */
package flipboard.activities;

import android.view.View;

import flipboard.service.audio.FLAudioManager;

class AudioPlayerActivity$3 implements View.OnClickListener {
    final AudioPlayerActivity activity;

    AudioPlayerActivity$3(AudioPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.stopProgressTimer();
        this.activity.audioManager.previous();
        FLAudioManager.trackUsage("backward");
    }
}
