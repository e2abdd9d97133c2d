/*
 * Lists the lifecycle states that FLMediaPlayer records; isPrepared counts PREPARED, STARTED and
 * PAUSED as holding a stream.
 */
package flipboard.service.audio;

/**
 * The states of an FLMediaPlayer. PREPARING is set without telling the observers: a prepare is
 * announced by MediaPlayerService's SONG_CHANGED, and the screens show it as buffering.
 */
public enum FLMediaPlayer$PlayerState {
    EMPTY,
    PREPARING,
    PREPARED,
    STARTED,
    PAUSED,
    STOPPED,
    ERROR
}
