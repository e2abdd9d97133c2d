/*
 * Wraps MediaPlayer so every transition passes through setState, which records the state and, when
 * asked, tells stateObservable. The constructor installs the player itself as the framework's
 * prepared listener, and the overridden setOnPreparedListener only stores the caller's listener,
 * so onPrepared can update the state before the caller hears of it. The usual path is prepareAsync
 * to a silent PREPARING, onPrepared to PREPARED, then start and pause to STARTED and PAUSED, or to
 * ERROR when the framework refuses. stop leads to STOPPED and reset to EMPTY. state and url are
 * volatile, so a write on one thread is seen by other threads that read them.
 */
package flipboard.service.audio;

import android.media.MediaPlayer;

import java.io.IOException;

import flipboard.util.Observable$Proxy;

/**
 * The MediaPlayer that MediaPlayerService drives. It keeps its own state, which the service, the
 * notification and the screens read, and tells stateObservable of each change. url is the data
 * source the player was last given, so the service can tell whether a finished prepare still
 * matches the current song.
 */
public class FLMediaPlayer extends MediaPlayer implements MediaPlayer.OnPreparedListener {
    public final Observable$Proxy<FLMediaPlayer, FLMediaPlayer$PlayerState, Object> stateObservable;
    public volatile FLMediaPlayer$PlayerState state = FLMediaPlayer$PlayerState.EMPTY;
    public volatile String url;
    private MediaPlayer.OnPreparedListener onPreparedListener;

    public FLMediaPlayer() {
        super();
        stateObservable = new Observable$Proxy<>(this);
        // Must call the super method: the override below only stores the listener, so calling it
        // here would leave the framework with no prepared listener, and the state would never
        // reach PREPARED.
        super.setOnPreparedListener(this);
    }

    /**
     * The listener is called after the player has marked itself PREPARED.
     */
    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        // Not passed to the framework; onPrepared forwards to it.
        onPreparedListener = listener;
    }

    /**
     * A stop requested while preparing (state STOPPED) is kept, so the prepared stream is not
     * reported as ready to play.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        // When the state is no longer PREPARING, as after stop or reset, it is left alone, yet the
        // listener below still runs.
        if (state == FLMediaPlayer$PlayerState.PREPARING) {
            setState(FLMediaPlayer$PlayerState.PREPARED, true);
        }
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared(mp);
        }
    }

    /**
     * Moving to STOPPED halts a stream that is prepared, playing or paused, so a stop asked for
     * through the state also silences the player. notify false changes the state without telling
     * the observers.
     */
    public final void setState(FLMediaPlayer$PlayerState newState, boolean notify) {
        // isPrepared reads the old state before it is overwritten. From STARTED the stream is
        // stopped; from PREPARING or EMPTY only the state changes.
        if (newState == FLMediaPlayer$PlayerState.STOPPED && isPrepared()) {
            try {
                super.stop();
            } catch (IllegalStateException e) {
                // A refused stop is only logged; the state still becomes STOPPED.
                MediaPlayerService.log.errorException(e);
            }
        }
        state = newState;
        if (notify) {
            stateObservable.notifyObservers(newState, null);
        }
    }

    public final boolean isPreparing() {
        return state == FLMediaPlayer$PlayerState.PREPARING;
    }

    /**
     * Whether the player holds a prepared stream: prepared, playing or paused. Only then do seeking,
     * the position and the duration mean anything.
     */
    public final boolean isPrepared() {
        return state == FLMediaPlayer$PlayerState.PREPARED || state == FLMediaPlayer$PlayerState.STARTED
                || state == FLMediaPlayer$PlayerState.PAUSED;
    }

    public final boolean isStarted() {
        return state == FLMediaPlayer$PlayerState.STARTED;
    }

    public final boolean isPaused() {
        return state == FLMediaPlayer$PlayerState.PAUSED;
    }

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        super.setDataSource(path);
        // Recorded only after the framework accepts the source; if it throws, url keeps its
        // previous value.
        url = path;
    }

    /**
     * The PREPARING state is not announced; see FLMediaPlayer$PlayerState. It is set first, so a
     * prepare that completes at once still finds it.
     */
    @Override
    public void prepareAsync() throws IllegalStateException {
        setState(FLMediaPlayer$PlayerState.PREPARING, false);
        super.prepareAsync();
    }

    /**
     * A start the player refuses puts it in the ERROR state, which MediaPlayerService handles as a
     * player error.
     */
    @Override
    public void start() throws IllegalStateException {
        try {
            super.start();
        } catch (IllegalStateException e) {
            MediaPlayerService.log.errorException(e);
            setState(FLMediaPlayer$PlayerState.ERROR, true);
            // Returns so that a refused start is not also reported as STARTED.
            return;
        }
        setState(FLMediaPlayer$PlayerState.STARTED, true);
    }

    @Override
    public void pause() throws IllegalStateException {
        try {
            super.pause();
        } catch (IllegalStateException e) {
            MediaPlayerService.log.errorException(e);
            setState(FLMediaPlayer$PlayerState.ERROR, true);
            // As in start, a refused pause leaves the state at ERROR, not PAUSED.
            return;
        }
        setState(FLMediaPlayer$PlayerState.PAUSED, true);
    }

    @Override
    public void stop() throws IllegalStateException {
        // The framework's stop is reached only through setState, and only when a stream is
        // prepared.
        setState(FLMediaPlayer$PlayerState.STOPPED, true);
    }

    /**
     * Seeks only within a prepared stream; elsewhere MediaPlayer would fail.
     */
    @Override
    public void seekTo(int msec) throws IllegalStateException {
        if (isPrepared()) {
            // Outside a prepared stream the seek is dropped without any error.
            super.seekTo(msec);
        }
    }

    @Override
    public void reset() {
        // The plain reset always notifies observers of EMPTY.
        reset(true);
    }

    /**
     * Empties the player. notify false is for a reset that a new prepare follows at once, so the
     * screens don't show playback as stopped in between.
     */
    public final void reset(boolean notify) {
        super.reset();
        // Cleared so that url names no source, matching the emptied player.
        url = null;
        setState(FLMediaPlayer$PlayerState.EMPTY, notify);
    }
}
