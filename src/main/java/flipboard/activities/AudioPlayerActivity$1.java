/*
 * Play-toggle click handler. While the buffering spinner shows, a tap stops playback. Otherwise
 * the tap pauses or plays according to the button's check state, sets the check itself and records
 * the action.
 */
package flipboard.activities;

import android.view.View;

import flipboard.service.audio.FLAudioManager;

class AudioPlayerActivity$1 implements View.OnClickListener {
    final AudioPlayerActivity activity;

    AudioPlayerActivity$1(AudioPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.bufferingView.getVisibility() == View.VISIBLE) {
            activity.audioManager.stop("inAppBufferButton");
        } else if (activity.playButton.isChecked()) {
            activity.audioManager.pause("inAppPauseButton");
            activity.playButton.setChecked(false);
            FLAudioManager.trackUsage("pause");
        } else if (!activity.playButton.isChecked()) {
            FLAudioManager manager = activity.audioManager;
            // When the service is unbound but a request is queued, the request is marked play and
            // the service is started. When it is unbound with no request, only the button and the
            // usage record change.
            if (!manager.isServiceBound() && manager.pendingRequest != null) {
                manager.pendingRequest.action = "play";
                manager.startService(false);
            } else if (manager.isServiceBound()) {
                manager.mediaPlayerService.resume("inAppPlayButton");
            }
            activity.playButton.setChecked(true);
            FLAudioManager.trackUsage("play");
        }
    }
}
