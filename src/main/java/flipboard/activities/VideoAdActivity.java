/*
 * Plays the ad video in a VideoView and, once it is prepared, polls itself every 500 ms to track
 * the furthest position reached. Each poll turns that position into a count of quarter marks, and
 * reportQuartersTo sends each mark not yet sent, in order and at most once; completion forces all
 * five. onDestroy stops the polling and, if any mark was reported, sends the time watched.
 */
package flipboard.activities;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import flipboard.app.R;
import flipboard.gui.FLToast;
import flipboard.objs.Ad$MetricValues;
import flipboard.service.FLAdManager;
import flipboard.util.Log;

/**
 * Plays the video of an ad (VideoUtil.playVideoAd: "url", and the "impressionValues" to report).
 * As the video plays, its start and each quarter are reported to the ad server
 * (playbackPercent0 ... playbackPercent100), and the time watched (playbackDuration) when the
 * screen closes.
 */
public class VideoAdActivity extends FlipboardActivity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, Runnable {

    public static final Log log = Log.getLogger("videoad");

    /** How often the playback position is checked. */
    private static final int PROGRESS_INTERVAL_MS = 500;

    private VideoView videoView;
    private Ad$MetricValues impressionValues;
    /**
     * Created along with the activity, so its posts run on the main thread, where the video view
     * can be read.
     */
    private final Handler handler = new Handler();
    /** The quarters reported so far: 0 none, 1 the start, 2 a quarter ... 5 the end. */
    private int quartersReported;
    /**
     * The furthest position seen, in ms; it never decreases, so seeking back does not undo marks
     * already reported.
     */
    private int playedMs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        if (url == null) {
            log.warn("no ad video to play");
            finish();
            return;
        }
        // May be null; the video still plays, but reportQuartersTo and onDestroy send nothing.
        impressionValues = (Ad$MetricValues) getIntent().getSerializableExtra("impressionValues");

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        videoView = new VideoView(this);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        MediaController controller = new MediaController(this);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        // Polling starts only once the player is prepared and the duration is known.
        handler.post(this);
    }

    /** Checks how far the video played and reports the quarters reached. */
    @Override
    public void run() {
        int duration = videoView.getDuration();
        // A duration that is not positive means it is unknown, so the poll skips the maths instead
        // of dividing by it.
        if (duration > 0) {
            playedMs = Math.max(playedMs, videoView.getCurrentPosition());
            // At 30 s of a 100 s video, 1 + 4 * 30000 / 100000 = 1 + 1 = 2, so the start and 25%
            // marks are due; integer division rounds down, so 74.9% gives 3.
            reportQuartersTo(1 + 4 * playedMs / duration);
        }
        // Reschedules itself every time; only removeCallbacks in onDestroy stops it.
        handler.postDelayed(this, PROGRESS_INTERVAL_MS);
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // The whole video counts as watched at the end.
        playedMs = Math.max(playedMs, videoView.getDuration());
        // 5 sends any marks still pending, up to the 100% mark.
        reportQuartersTo(5);
        finish();
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        log.warn("cannot play ad video: %s %s", what, extra);
        FLToast.showFailureToast(this, getString(R.string.error_playing_youtube_video, what));
        finish();
        // Returning true stops the player from also calling onCompletion, so no 100% mark is sent
        // after an error.
        return true;
    }

    private void reportQuartersTo(int quarters) {
        if (impressionValues == null) {
            return;
        }
        // Each pass sends one mark; the cap of 5 keeps a larger value from running past the end
        // mark.
        while (quartersReported < Math.min(quarters, 5)) {
            quartersReported++;
            String metric;
            switch (quartersReported) {
                case 1:
                    metric = impressionValues.playbackPercent0;
                    break;
                case 2:
                    metric = impressionValues.playbackPercent25;
                    break;
                case 3:
                    metric = impressionValues.playbackPercent50;
                    break;
                case 4:
                    metric = impressionValues.playbackPercent75;
                    break;
                default:
                    metric = impressionValues.playbackPercent100;
                    break;
            }
            // A mark with no metric still counts as reported and is simply not sent.
            if (metric != null) {
                FLAdManager.sendMetricNow(metric);
            }
        }
    }

    @Override
    protected void onPause() {
        if (videoView != null) {
            // Polling goes on while paused, but the position stays put, so no new marks are sent.
            videoView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Callbacks are removed first so a pending poll cannot read the video view after playback
        // stops.
        handler.removeCallbacks(this);
        if (videoView != null) {
            videoView.stopPlayback();
        }
        // The duration is sent only when at least the start mark was reached, with the furthest
        // position in ms.
        if (impressionValues != null && impressionValues.playbackDuration != null && quartersReported > 0) {
            FLAdManager.sendMetricAt(impressionValues.playbackDuration, playedMs);
        }
        super.onDestroy();
    }
}
