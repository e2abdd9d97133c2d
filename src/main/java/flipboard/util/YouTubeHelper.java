package flipboard.util;

import android.content.pm.PackageManager;

import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.android.youtube.player.internal.ac;

import flipboard.app.FlipboardApplication;

/**
 * Utility class for helping with interfacing with the Google YouTube SDK.
 */
public class YouTubeHelper {
    public static final Log log = Log.getLogger("youtube");

    /** -1 until detected; 0 = no YouTube support, 1 = YouTube app installed, 2 = YouTube API service available. */
    private static int playerType = -1;

    /**
     * Gets whether the YouTube API is available or not.
     */
    public static boolean isYouTubeApiAvailable() {
        // The first call runs the detection and caches the result for the rest of the process.
        detectPlayerType();
        return (playerType == 2);
    }

    /**
     * Gets the best YouTube player type supported on this device.
     */
    public static int getPlayerType() {
        detectPlayerType();
        return playerType;
    }

    private static void detectPlayerType() {
        // Detection runs once; later calls reuse the cached value, even after the YouTube app is
        // installed or removed.
        if (playerType == -1) {
            FlipboardApplication app = FlipboardApplication.instance;
            // The API service is preferred over the app, so 2 wins when both are present.
            if (YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(app).equals(YouTubeInitializationResult.SUCCESS)) {
                playerType = 2;
            } else {
                PackageManager pm = app.getPackageManager();
                try {
                    // A lookup that throws means the app is absent and gives type 0.
                    pm.getPackageInfo("com.google.android.youtube", 1);
                    playerType = 1;
                } catch (PackageManager.NameNotFoundException e) {
                    playerType = 0;
                }
            }
        }
    }

    public static YouTubePlayerSupportFragment createPlayerFragment(YouTubePlayer.OnInitializedListener onInitializedListener) {
        YouTubePlayerSupportFragment fragment = new YouTubePlayerSupportFragment();

        String apiKey = "YOUR_YOUTUBE_DEVELOPER_KEY";
        // The key check fails if the key is null or empty.
        fragment.a = ac.a(apiKey, "Developer key cannot be null or empty");

        fragment.b = onInitializedListener;
        // The fragment is set up only after the key and listener are assigned above.
        fragment.a();
        return fragment;
    }

}
