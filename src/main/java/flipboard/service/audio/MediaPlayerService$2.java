/*
 * Loads the service's current song into its player. It resets the player and selects the music
 * stream, then either honours a pending stop or sets the song URL as the data source and starts
 * asynchronous preparation.
 */
package flipboard.service.audio;

import android.media.AudioManager;

import flipboard.util.Log;

class MediaPlayerService$2 implements Runnable {
    final MediaPlayerService service;

    MediaPlayerService$2(MediaPlayerService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.mediaPlayer.reset(false);
        service.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // The URL is read before the lock is taken. The stop check below runs after the reset, so
        // a cancelled load still leaves the player reset.
        String dataSource = service.song.url;
        synchronized (service) {
            // A stop was requested before preparing started
            if (service.stopPending) {
                service.stopPending = false;
                service.preparing = false;
                return;
            }
        }
        try {
            service.mediaPlayer.setDataSource(dataSource);
            service.mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.mainLog.errorException(e);
            // A failure while setting the source or preparing is logged and passed to the
            // service's onError with a fixed code.
            service.onError(service.mediaPlayer, 8800001, 0);
        }
    }
}
