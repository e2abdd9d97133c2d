package flipboard.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import flipboard.service.audio.FLMediaPlayer$PlayerState;
import flipboard.service.audio.MediaPlayerService;
import flipboard.util.Log;

/**
 * Receives media button broadcasts only while the player service exists, and hands each media
 * key to it.
 */
public class MediaButtonReceiver extends BroadcastReceiver {
    public MediaButtonReceiver() {
        super();
    }

    public void onReceive(Context context, Intent intent) {
        Log log = Log.mainLog;
        Object[] logArgs = new Object[]{intent};
        log.debug("MediaButtonReceiver.onReceive(%s)", logArgs);
        if("android.intent.action.MEDIA_BUTTON".equals(intent.getAction()) && MediaPlayerService.instance != null) {
            // A broadcast with this action but no key event would make key null and throw on
            // getAction.
            KeyEvent key = ((KeyEvent)intent.getParcelableExtra("android.intent.extra.KEY_EVENT"));
            // Each press comes as a key down and a key up. Only the key up acts, as in
            // MediaPlayerService$MusicIntentReceiver, so a press counts once.
            if (key.getAction() != KeyEvent.ACTION_UP) {
                return;
            }
            MediaPlayerService service = MediaPlayerService.instance;
            // Media keys are handed to the player service
            switch(key.getKeyCode()) {
                // Key codes 85 to 88, 126 and 127 are play/pause, stop, next, previous, play and
                // pause.
                case 85: {
                    // A toggle: playing pauses with the notification kept, a prepared song is
                    // flagged to stop, anything else resumes. Nothing happens without a player.
                    Log keyLog = Log.mainLog;
                    keyLog.debug("Media button play/pause");
                    if (service.mediaPlayer != null) {
                        if (service.mediaPlayer.state == FLMediaPlayer$PlayerState.STARTED) {
                            service.pauseWithNotification("mediaButtonPlayPause", false);
                        } else if (service.mediaPlayer.state == FLMediaPlayer$PlayerState.PREPARED) {
                            service.pause("mediaButtonPlayPause");
                        } else {
                            service.resume("mediaButtonPlayPause");
                        }
                    }
                    return;
                }
                case 86: {
                    // Stop pauses and hides the notification but keeps the service and the player.
                    Log keyLog = Log.mainLog;
                    keyLog.debug("Media button stop");
                    service.pauseWithNotification("mediaButtonStop", true);
                    return;
                }
                case 87: {
                    Log keyLog = Log.mainLog;
                    keyLog.debug("Media button next");
                    service.skip(true, false, "mediaButtonNext");
                    return;
                }
                case 88: {
                    Log keyLog = Log.mainLog;
                    keyLog.debug("Media button previous");
                    service.skip(false, false, "mediaButtonPrevious");
                    return;
                }
                case 126: {
                    Log keyLog = Log.mainLog;
                    keyLog.debug("Media button play");
                    service.resume("mediaButtonPlay");
                    return;
                }
                case 127: {
                    Log keyLog = Log.mainLog;
                    keyLog.debug("Media button pause");
                    service.pauseWithNotification("mediaButtonPause", true);
                    return;
                }
            }
        }
    }
}
