// Stand-in for the YouTube Android Player API (YouTubeAndroidPlayerApi.jar), which no registry
// serves, under the obfuscated names the app calls. Written for this project: not the vendor's code.
package com.google.android.youtube.player;

import android.util.Log;

/**
 * The player of YouTubePlayerSupportFragment. It plays nothing: it keeps the video it is given and
 * its state, and reports going fullscreen to its listener.
 */
final class YouTubePlayerSupportFragment$Player implements YouTubePlayer {
    private int flags;
    private YouTubePlayer.OnFullscreenListener fullscreenListener;
    String videoId;
    boolean playing;
    boolean fullscreen;
    boolean released;

    YouTubePlayerSupportFragment$Player(String videoId) {
        this.videoId = videoId;
    }

    private void checkNotReleased() {
        if (released) {
            throw new IllegalStateException("This YouTubePlayer has been released");
        }
    }

    @Override
    public final void a() {
        released = true;
        playing = false;
        fullscreenListener = null;
    }

    @Override
    public final void a(int flag) {
        checkNotReleased();
        flags |= flag;
    }

    @Override
    public final void a(String videoId) {
        checkNotReleased();
        this.videoId = videoId;
        playing = true;
        // Only logs: the real player loads the video through the YouTube app and draws it, which
        // nothing does here.
        Log.d("YouTubePlayer", "playing nothing: video " + videoId + " (stand-in player)");
    }

    @Override
    public final void a(YouTubePlayer.OnFullscreenListener listener) {
        checkNotReleased();
        this.fullscreenListener = listener;
    }

    @Override
    public final void b() {
        checkNotReleased();
        playing = false;
    }

    @Override
    public final boolean c() {
        return released;
    }

    /**
     * Follows the screen's orientation: with the landscape flag set, the player is fullscreen in
     * landscape and not otherwise. A change is reported to the listener.
     */
    final void onOrientation(boolean landscape) {
        if (released || (flags & FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE) == 0) {
            return;
        }
        if (fullscreen != landscape) {
            fullscreen = landscape;
            if (fullscreenListener != null) {
                fullscreenListener.a_(landscape);
            }
        }
    }
}
