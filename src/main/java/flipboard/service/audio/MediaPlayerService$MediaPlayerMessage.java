package flipboard.service.audio;

/**
 * What MediaPlayerService tells its observers (the FLAudioManager that is bound to it).
 */
public enum MediaPlayerService$MediaPlayerMessage {
    /** The player's state changed; the argument is the FLMediaPlayer$PlayerState. */
    PLAYERSTATE_CHANGED,
    /** Playback failed; the argument is the underlying error code, or null. */
    PLAYER_ERROR,
    /** A new song is being prepared; the argument is the Song. */
    SONG_CHANGED,
    /** The service is shutting down; the argument is the FLAudioManager$AudioItem to restart with. */
    STOP_SERVICE
}
