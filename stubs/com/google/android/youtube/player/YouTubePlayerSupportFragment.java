// Stand-in for the YouTube Android Player API (YouTubeAndroidPlayerApi.jar), which no registry
// serves, under the obfuscated names the app calls. Written for this project: not the vendor's code.
package com.google.android.youtube.player;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A fragment holding a player. The caller sets the developer key a and the listener b, then calls
 * a(); once the fragment is started the listener gets the player, which plays nothing (there is no
 * video service here) but keeps the video id it is given and reports back through the listeners.
 */
public class YouTubePlayerSupportFragment extends Fragment {
    private static final String STATE_VIDEO_ID = "YouTubePlayerSupportFragment.videoId";

    public String a;
    public YouTubePlayer.OnInitializedListener b;
    private boolean initializeRequested;
    private YouTubePlayerSupportFragment$Player player;
    private Bundle savedState;

    /** Asks for the player; the listener b gets it once the fragment is started. */
    public final void a() {
        initializeRequested = true;
        initializeIfReady();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The player's surface: black, as no video is ever drawn on it.
        FrameLayout surface = new FrameLayout(inflater.getContext());
        surface.setBackgroundColor(Color.BLACK);
        return surface;
    }

    @Override
    public void onStart() {
        super.onStart();
        initializeIfReady();
    }

    private void initializeIfReady() {
        if (!initializeRequested || player != null || !isAdded() || getView() == null || b == null) {
            return;
        }
        String restoredVideoId = savedState == null ? null : savedState.getString(STATE_VIDEO_ID);
        player = new YouTubePlayerSupportFragment$Player(restoredVideoId);
        // The developer key a is never read and the failure callback
        // a(YouTubeInitializationResult) is never called here; the real fragment first connects to
        // the YouTube app's service and can report a failure instead.
        b.a(player, restoredVideoId != null);
        player.onOrientation(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (player != null) {
            player.onOrientation(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (player != null && !player.released && player.videoId != null) {
            outState.putString(STATE_VIDEO_ID, player.videoId);
        }
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.a();
        }
        super.onDestroy();
    }
}
