/*
 * Forward-button handler: it stops the progress timer, asks the audio manager for the next track,
 * then records a forward usage event.
 */
package flipboard.activities;

import android.view.View;

import flipboard.service.audio.FLAudioManager;

class AudioPlayerActivity$2 implements View.OnClickListener {
    final AudioPlayerActivity activity;

    AudioPlayerActivity$2(AudioPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.stopProgressTimer();
        this.activity.audioManager.next();
        FLAudioManager.trackUsage("forward");
    }
}
