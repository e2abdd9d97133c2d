/*
 * A Handler on the supplied Looper that handles no message: each one it receives is logged as an
 * error.
 */
package flipboard.service.audio;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import flipboard.util.Log;

class MediaPlayerService$1 extends Handler {
    final MediaPlayerService service;

    MediaPlayerService$1(MediaPlayerService service, Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        Log.mainLog.error("Message: %s entirely unexpected!", msg);
    }
}
