package flipboard.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import flipboard.service.audio.MediaPlayerService;
import flipboard.util.Log;

/**
 * Receives media button broadcasts only while the player service exists.
 */
public class MediaButtonReceiver extends BroadcastReceiver {
    public MediaButtonReceiver() {
        super();
    }

    public void onReceive(Context context, Intent intent) {
        Log log = Log.mainLog;
        Object[] logArgs = new Object[]{intent};
        if("android.intent.action.MEDIA_BUTTON".equals(intent.getAction()) && MediaPlayerService.instance != null) {
            // A broadcast with this action but no key event would make key null and throw on
            // getKeyCode.
            KeyEvent key = ((KeyEvent)intent.getParcelableExtra("android.intent.extra.KEY_EVENT"));
            // Media keys are recognized here but trigger no action
            switch(key.getKeyCode()) {
                // Key codes 85 to 88, 126 and 127 are play/pause, stop, next, previous, play and
                // pause.
                case 85: {
                    Log keyLog = Log.mainLog;
                    return;
                }
                case 86: {
                    Log keyLog = Log.mainLog;
                    return;
                }
                case 87: {
                    Log keyLog = Log.mainLog;
                    return;
                }
                case 88: {
                    Log keyLog = Log.mainLog;
                    return;
                }
                case 126: {
                    Log keyLog = Log.mainLog;
                    return;
                }
                case 127: {
                    Log keyLog = Log.mainLog;
                    return;
                }
            }
        }
    }
}
