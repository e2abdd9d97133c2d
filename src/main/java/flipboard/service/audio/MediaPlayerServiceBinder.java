/*
 * Gives bound clients direct access to the service object through the public service field, set
 * when the binder is made.
 */
package flipboard.service.audio;

import android.os.Binder;

/**
 * The binder MediaPlayerService hands to bound clients. service is cleared when the service is
 * destroyed, so a client holding the binder no longer reaches it.
 */
public class MediaPlayerServiceBinder extends Binder {
    public MediaPlayerService service;

    MediaPlayerServiceBinder(MediaPlayerService service) {
        this.service = service;
    }
}
