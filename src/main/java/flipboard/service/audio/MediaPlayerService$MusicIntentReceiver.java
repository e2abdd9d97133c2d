/*
 * Receives audio broadcasts and passes them to the running media player service through its static
 * instance, doing nothing when no instance exists. When audio is about to become noisy, playback
 * pauses with a notification. Media button key events are mapped to pause, resume, stop or skip
 * calls. Key events are acted on only on key release.
 */
package flipboard.service.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

public class MediaPlayerService$MusicIntentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        MediaPlayerService.log.debug("onReceive() intent: %s, extras %s, action: %s", intent, intent.getExtras(), intent.getAction());
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())
                && MediaPlayerService.instance != null) {
            // Pausing here passes true as the second argument, as the stop and pause buttons below
            // do. The play/pause toggles pass false.
            MediaPlayerService.instance.pauseWithNotification("audioBecomingNoisy", true);

        }
        if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())
                && MediaPlayerService.instance != null) {
            // The key event is the parcelable extra that the system attaches to a media button
            // intent.
            KeyEvent keyEvent = (KeyEvent) intent
                    .getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            MediaPlayerService.log.debug("Received %s", keyEvent);

            // A press is delivered as a down event and then an up event. Acting only on ACTION_UP
            // handles each press once.
            if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                switch (keyEvent.getKeyCode()) {
                    case KeyEvent.KEYCODE_HEADSETHOOK: {
                        MediaPlayerService.log.debug("Headseth hook");
                        MediaPlayerService mediaService = MediaPlayerService.instance;
                        if (mediaService.mediaPlayer != null) {
                            // This toggle works as follows. A STARTED player pauses with a
                            // notification, and a PREPARED one pauses without it. Any other state,
                            // such as PAUSED or STOPPED, resumes. Nothing happens while the player
                            // is null.
                            if (mediaService.mediaPlayer.state == FLMediaPlayer$PlayerState.STARTED) {
                                mediaService.pauseWithNotification("headSetHook", false);
                            } else if (mediaService.mediaPlayer.state == FLMediaPlayer$PlayerState.PREPARED) {
                                mediaService.pause("headSetHook");
                            } else {
                                mediaService.resume("headSetHook");
                            }
                        }
                        break;
                    }
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: {
                        MediaPlayerService.log.debug("Media play/pause");
                        MediaPlayerService mediaService = MediaPlayerService.instance;
                        if (mediaService.mediaPlayer != null) {
                            // This has the same toggle rules as the headset hook. Only the reason
                            // string passed to the service differs.
                            if (mediaService.mediaPlayer.state == FLMediaPlayer$PlayerState.STARTED) {
                                mediaService.pauseWithNotification("mediaButtonPlayPause", false);
                            } else if (mediaService.mediaPlayer.state == FLMediaPlayer$PlayerState.PREPARED) {
                                mediaService.pause("mediaButtonPlayPause");
                            } else {
                                mediaService.resume("mediaButtonPlayPause");
                            }
                        }
                        break;
                    }
                    case KeyEvent.KEYCODE_MEDIA_STOP: {
                        MediaPlayerService.log.debug("MEDIA_STOP");
                        // Stop is handled as a pause with the notification flag set to true. The
                        // player is not stopped or released here.
                        MediaPlayerService.instance.pauseWithNotification("mediaButtonStop", true);
                        break;
                    }
                    case KeyEvent.KEYCODE_MEDIA_NEXT: {
                        MediaPlayerService.log.debug("MEDIA_NEXT");
                        // The first argument of skip selects the direction: true for next and
                        // false for previous. Both buttons pass false as the second argument.
                        MediaPlayerService.instance.skip(true, false, "mediaButtonNext");
                        break;
                    }
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS: {
                        MediaPlayerService.log.debug("MEDIA_PREVIOUS");
                        MediaPlayerService.instance.skip(false, false, "mediaButtonPrevious");
                        break;
                    }
                    case KeyEvent.KEYCODE_MEDIA_PLAY: {
                        MediaPlayerService.log.debug("MEDIA_PLAY");
                        // Play resumes regardless of the current player state. Unlike the toggles,
                        // it does not check whether the player is null.
                        MediaPlayerService.instance.resume("mediaButtonPlay");
                        break;
                    }
                    case KeyEvent.KEYCODE_MEDIA_PAUSE: {
                        MediaPlayerService.log.debug("MEDIA_PAUSE");
                        // This case uses the same call as stop, differing only in the reason
                        // string.
                        MediaPlayerService.instance.pauseWithNotification("mediaButtonPause", true);
                        break;
                    }
                }
            }
        }
    }
}
