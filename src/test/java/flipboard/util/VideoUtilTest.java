package flipboard.util;

import static flipboard.testing.Reading.itemView;
import static flipboard.testing.Reading.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.VideoView;

import flipboard.activities.SectionTabletActivity;
import flipboard.activities.VideoActivity;
import flipboard.activities.VideoAdActivity;
import flipboard.activities.YouTubePlayerActivity;
import flipboard.objs.Ad$VideoInfo;
import flipboard.testing.Reading;
import flipboard.testing.StandInTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** Video job: a video of a section plays in the YouTube player, another player, or the ad player. */
public class VideoUtilTest extends StandInTest {

    /** taps the item on the section's pages and returns the screen that opens */
    private Intent tap(String sectionId, String itemId) throws InterruptedException {
        // The section is followed first, so its launch intent names a section the user has.
        Activity section = Robolectric.buildActivity(SectionTabletActivity.class,
                Reading.follow(sectionId, "Videos").getLaunchIntent(app, null)).setup().get();
        View root = section.getWindow().getDecorView();
        // Items load asynchronously, and the wait ends once a view tagged with the item exists.
        waitFor(() -> itemView(root, itemId) != null);
        itemView(root, itemId).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    /** the view the screen plays in, the first on its black frame */
    private static View player(Activity activity) {
        // The content frame's first child is the black frame, and that frame's first child is the
        // player; the casts in the tests depend on this layout.
        return ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }

    @Test
    public void youTubeVideoPlaysInTheYouTubePlayer() throws Exception {
        Intent intent = tap("flipboard/topic%2Fsports", "sports-2");
        assertEquals(YouTubePlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("stdin0002", intent.getStringExtra("youtube_video_id"));
        Robolectric.buildActivity(YouTubePlayerActivity.class, intent).setup();
        // the stand-in player was given the video
        assertTrue(ShadowLog.getLogsForTag("YouTubePlayer").stream().anyMatch(l -> l.msg.contains("video stdin0002")));
    }

    @Test
    public void otherVideoPlaysItsPageInTheVideoScreen() throws Exception {
        Intent intent = tap(Reading.NEWS, "news-5");
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        WebView page = (WebView) player(video);
        assertEquals(server.baseUrl() + "/watch?v=stdin0001", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void adVideoPlaysToItsEnd() throws Exception {
        Activity section = Robolectric.buildActivity(SectionTabletActivity.class,
                Reading.follow(Reading.NEWS, "News").getLaunchIntent(app, null)).setup().get();
        Ad$VideoInfo info = new Ad$VideoInfo();
        info.url = server.baseUrl() + "/media/ad.mp4";
        // The ad screen that playVideoAd starts is read from the application's started activities.
        VideoUtil.playVideoAd(section, info);
        Intent intent = shadowOf(app).getNextStartedActivity();
        VideoAdActivity ad = Robolectric.buildActivity(VideoAdActivity.class, intent).setup().get();
        VideoView player = (VideoView) player(ad);
        assertEquals(info.url, shadowOf(player).getVideoURIString());
        // The screen stays open while the video plays.
        assertFalse(ad.isFinishing());
        // The completion listener is called directly with a null player, and the screen must
        // finish.
        shadowOf(player).getOnCompletionListener().onCompletion(null);
        assertTrue(ad.isFinishing());
    }
}
