package flipboard.service.audio;

/**
 * What FLAudioManager tells its observers (the player screen, the section pages, flipmags).
 */
public enum FLAudioManager$AudioMessage {
    /** A new song is being prepared; the argument is the Song. */
    SONG_CHANGED,
    /** The player's state changed; the argument is the FLMediaPlayer$PlayerState. */
    PLAYERSTATE_CHANGED,
    /** The manager is now bound to a MediaPlayerService. */
    AUDIO_BECAME_ACTIVE,
    /** The service shut down and the manager let go of it. */
    AUDIO_BECAME_INACTIVE,
    /** Playback failed; the argument is the underlying error code, or null. */
    PLAYER_ERROR,
    /** The service could not be bound, or its connection was lost. */
    MEDIAPLAYERSERVICE_UNREACHABLE
}
