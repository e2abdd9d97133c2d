/*
 * Like the other idle tasks, it keeps the service and, once the timer runs it, logs the cause and
 * shuts the service down.
 */
package flipboard.service.audio;

import java.util.TimerTask;

/**
 * The 10-minute idle timeout armed after a player error: nothing played since, so the service
 * shuts down. A new song cancels it in startSong.
 */
class MediaPlayerService$7 extends TimerTask {
    final MediaPlayerService service;

    MediaPlayerService$7(MediaPlayerService service) {
        this.service = service;
    }

    @Override
    public void run() {
        MediaPlayerService.log.debug("Idle timeout after a player error");
        service.shutdown();
    }
}
