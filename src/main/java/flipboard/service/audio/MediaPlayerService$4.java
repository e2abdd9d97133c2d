/*
 * Keeps a reference to the service so that, when the timer runs this task on its own thread, run
 * can log why and call shutdown.
 */
package flipboard.service.audio;

import java.util.TimerTask;

/**
 * The 10-minute idle timeout armed after pauseWithNotification() paused playback: nothing played
 * since, so the service shuts down. A new song cancels it in startSong.
 */
class MediaPlayerService$4 extends TimerTask {
    final MediaPlayerService service;

    MediaPlayerService$4(MediaPlayerService service) {
        this.service = service;
    }

    @Override
    public void run() {
        MediaPlayerService.log.debug("Idle timeout after pauseWithNotification() paused playback");
        service.shutdown();
    }
}
