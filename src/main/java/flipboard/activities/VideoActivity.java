/*
 * Chooses one of two players from the uri's host. h264 gets a VideoView with a media controller;
 * any other host gets a web view that loads either wrapped embed HTML or the url itself. A usage
 * event is built in onCreate and sent in onDestroy with the active time. finish puts the active
 * time, plus the current resumed stretch, into the result. The lifecycle methods pause, resume and
 * release whichever player was built.
 */
package flipboard.activities;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import flipboard.app.R;
import flipboard.gui.FLToast;
import flipboard.gui.FLWebView;
import flipboard.io.UsageEvent;
import flipboard.util.FLWebViewClient;
import flipboard.util.Log;

/**
 * Plays a video that is not played by the YouTube player: started by VideoUtil.playVideo (for
 * result 101) and by flipmag pages. The "uri" extra says how: flvideo://h264?url=... plays the
 * stream natively, flvideo://video?url=... plays the page in a web view, or the item's embed HTML
 * ("videoEmbedHTML") when given, shaped to the video's "width" and "height". "should_loop"
 * repeats a native video. The view is reported as usage ("usageVideoType", "partnerID"), and as
 * the item viewed when opened from a section ("fromSection"); the result carries the time spent.
 */
public class VideoActivity extends FeedActivity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    public static final Log log = Log.getLogger("video");

    /**
     * Only one of videoView and webView is set in a run; the other stays null, so the lifecycle
     * methods check both.
     */
    private VideoView videoView;
    private FLWebView webView;
    /**
     * Read once from the extras and used by both onPrepared and onCompletion.
     */
    private boolean shouldLoop;
    private boolean fromSection;
    private UsageEvent usageEvent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // Missing extras or a missing uri end the screen before any view or usage event is made,
        // so onDestroy then sends nothing.
        Uri uri = extras != null ? (Uri) extras.getParcelable("uri") : null;
        if (uri == null) {
            log.warn("no video to play");
            finish();
            return;
        }
        // Null when the uri has no url parameter.
        String url = uri.getQueryParameter("url");
        String embedHtml = extras.getString("videoEmbedHTML");
        // getInt gives 0 when the extra is absent, and 0 skips the sizing below.
        int width = extras.getInt("width");
        int height = extras.getInt("height");
        shouldLoop = extras.getBoolean("should_loop", false);
        fromSection = extras.getBoolean("fromSection", false);

        // Built now but sent only in onDestroy, once the time spent is known.
        usageEvent = new UsageEvent("viewed");
        usageEvent.putAttribute("itemType", "video");
        usageEvent.putAttribute("sourceURL", url);
        usageEvent.putAttribute("videoType", extras.getString("usageVideoType"));
        usageEvent.putAttribute("partnerID", extras.getString("partnerID"));
        usageEvent.putAttribute("itemFlipCount", 1);
        if (fromSection) {
            Bundle discovery = extras.getBundle("extra_content_discovery_from_source");
            // Logs entry into currentItem3 with the discovery source when the caller passed one,
            // otherwise with null.
            DetailActivity.logItemEnter(currentItem3, section, discovery != null ? discovery.getString("source") : null);
        }

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        // Any host other than h264, including video, takes the web view path.
        if ("h264".equals(uri.getHost())) {
            videoView = new VideoView(this);
            videoView.setOnPreparedListener(this);
            videoView.setOnCompletionListener(this);
            videoView.setOnErrorListener(this);
            MediaController controller = new MediaController(this);
            controller.setAnchorView(videoView);
            videoView.setMediaController(controller);
            root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            // Looping is not set here; it is applied in onPrepared once the player is ready.
            videoView.setVideoURI(Uri.parse(url));
            videoView.start();
        } else {
            webView = new FLWebView(this);
            webView.setWebViewClient(new FLWebViewClient(this));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            // For a 640 by 360 video on a 1080-pixel-wide screen, height = 1080 * 360 / 640 = 607
            // px; multiplying before dividing keeps integer division from losing more.
            if (width > 0 && height > 0) {
                // the web view takes the video's shape, as wide as the screen
                params.height = getResources().getDisplayMetrics().widthPixels * height / width;
            }
            root.addView(webView, params);
            if (embedHtml != null) {
                // The embed is wrapped in a page with a device-width viewport and a black body
                // with no margin, so it fills the view.
                String page = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/></head>"
                        + "<body style=\"margin:0;background-color:#000\">" + embedHtml + "</body></html>";
                // The url is the base URL, so relative references in the embed resolve against it.
                webView.loadDataWithBaseURL(url, page, "text/html", "utf-8", null);
            } else {
                webView.loadUrl(url);
            }
        }
        setContentView(root);
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        player.setLooping(shouldLoop);
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // With looping on, the screen stays open at the end; otherwise reaching the end closes it.
        if (!shouldLoop) {
            finish();
        }
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        log.warn("cannot play video: %s %s", what, extra);
        FLToast.showFailureToast(this, getString(R.string.error_playing_youtube_video, what));
        finish();
        // Returning true marks the error as handled, so the player does not also call
        // onCompletion.
        return true;
    }

    @Override
    protected void onPause() {
        if (videoView != null) {
            videoView.pause();
        }
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
        if (webView != null) {
            // stops the sound of a page still playing
            webView.loadData("", "text/html", "utf-8");
            webView.destroy();
        }
        // usageEvent is null when onCreate returned early, so no event is sent for a missing uri.
        if (usageEvent != null) {
            usageEvent.duration = activeTime;
            usageEvent.send();
        }
        if (fromSection) {
            // Reports one flip out of one along with the active time, matching the entry logged in
            // onCreate.
            DetailActivity.logItemViewed(currentItem3, section, 1, 1, activeTime, null);
        }
        super.onDestroy();
    }

    /** The result reports the time spent and one flip, like the other item screens. */
    @Override
    public void finish() {
        Intent data = new Intent();
        long time = activeTime;
        // When resumeTime is above 0, the time since then is added: for example, activeTime 5000
        // ms and resumeTime 2000 ms ago give 7000.
        if (resumeTime > 0) {
            time += System.currentTimeMillis() - resumeTime;
        }
        data.putExtra("extra_result_active_time", time);
        data.putExtra("usage_intent_extra_flipcount", 1);
        // Set before super.finish so the caller receives this code and data.
        setResult(3, data);
        super.finish();
    }

    @Override
    public String getActivityUsageId() {
        return "item";
    }
}
