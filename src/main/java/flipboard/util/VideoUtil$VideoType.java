/*
 * Six playback routes as constants; the enum holds no logic of its own.
 */
package flipboard.util;

/**
 * How a video item is played.
 */
public enum VideoUtil$VideoType {
    NATIVE,
    EMBEDDED_WEBVIEW,
    WEBVIEW,
    YOUTUBE_APP,
    YOUTUBE_API,
    YOUTUBE_WEBVIEW
}
