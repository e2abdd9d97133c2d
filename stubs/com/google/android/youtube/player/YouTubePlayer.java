// Stand-in for the YouTube Android Player API (YouTubeAndroidPlayerApi.jar), which no registry
// serves, under the obfuscated names the app calls. Written for this project: not the vendor's code.
package com.google.android.youtube.player;

/**
 * A video player.
 */
public interface YouTubePlayer {
    /** Lets the player go fullscreen in landscape by itself (a flag for a(int)). */
    int FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE = 4;

    /** Releases the player; it can't be used afterwards. */
    void a();

    /** Adds a fullscreen control flag. */
    void a(int flag);

    /** Loads the video with the given id and plays it. */
    void a(String videoId);

    void a(OnFullscreenListener listener);

    /** Pauses. */
    void b();

    /** Whether the player has been released. */
    boolean c();

    interface OnFullscreenListener {
        void a_(boolean isFullscreen);
    }

    interface OnInitializedListener {
        /** The player is ready; wasRestored when it comes back with the video it had before. */
        void a(YouTubePlayer player, boolean wasRestored);

        void a(YouTubeInitializationResult errorReason);
    }
}
