/*
 * Declares the three display states as plain constants with no fields.
 */
package flipboard.service.audio;

/**
 * How the section pages show an audio item: stopped, loading or playing.
 */
public enum FLAudioManager$AudioState {
    NOT_PLAYING,
    BUFFERING,
    PLAYING
}
