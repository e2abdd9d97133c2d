/*
 * Holds the service so the timer task can shut it down when it fires; run only logs the reason and
 * calls shutdown.
 */
package flipboard.service.audio;

import java.util.TimerTask;

/**
 * The 10-minute idle timeout armed after pause() flagged a stop: nothing played since, so the
 * service shuts down. A new song cancels it in startSong.
 */
class MediaPlayerService$3 extends TimerTask {
    final MediaPlayerService service;

    MediaPlayerService$3(MediaPlayerService service) {
        this.service = service;
    }

    @Override
    public void run() {
        MediaPlayerService.log.debug("Idle timeout after pause() flagged a stop");
        service.shutdown();
    }
}
