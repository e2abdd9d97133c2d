/*
 * Launches playback for a feed item or a video ad, and classifies how an item's video will be
 * played for usage reporting. playVideo sends YouTube items to the in-app YouTube player when the
 * YouTube API service is available. Every other item goes to VideoActivity with an flvideo URI
 * that names the stream kind and carries the encoded media URL. getVideoType repeats playVideo's
 * choice of source URL and its h264 test, and getVideoTypeName turns that result into the string
 * playVideo attaches as the usage extra. playVideoAd starts the ad activity on its own, apart from
 * feed items.
 */
package flipboard.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.VideoActivity;
import flipboard.activities.VideoAdActivity;
import flipboard.activities.YouTubePlayerActivity;
import flipboard.app.R;
import flipboard.objs.Ad$VideoInfo;
import flipboard.objs.FeedItem;

import java.util.regex.Pattern;

public class VideoUtil {

    /**
     * Play a video from a section item.
     */
    public static void playVideo(final Activity context, final FeedItem feedItem, final String sectionId, final boolean fromSection) {
        // Both conditions must hold; a YouTube item on a device without the API service falls
        // through to the general player path below, as does any non-YouTube item.
        if (YouTubeHelper.isYouTubeApiAvailable() && feedItem.serviceId.equals("youtube")) {
            // Pull out the video id from the URL.
            String url;
            // videoUrl takes precedence over sourceURL whenever it is set; the same choice is made
            // in the other branch and in getVideoType.
            if (feedItem.videoUrl != null) {
                url = feedItem.videoUrl;
            } else {
                url = feedItem.sourceURL;
            }
            Uri velocityUri = Uri.parse(url);
            // Reads the "v" query parameter, so only URLs that carry the id that way yield a video
            // id.
            final String videoId = velocityUri.getQueryParameter("v");
            Intent gdataIntent = new Intent(context, YouTubePlayerActivity.class);
            gdataIntent.putExtra("youtube_video_id", videoId);
            gdataIntent.putExtra("sid", sectionId);
            gdataIntent.putExtra("extra_current_item", feedItem.getItemId());
            gdataIntent.putExtra("fromSection", fromSection);
            // Set after the sid from the caller, so the item's own section id replaces the
            // sectionId argument when present.
            if (feedItem.sectionId != null) {
                gdataIntent.putExtra("sid", feedItem.sectionId);
            }
            // The cast requires callers to pass a FlipboardActivity here, although the parameter
            // type only demands an Activity.
            FlipboardActivity flipboardActivity = (FlipboardActivity) context;
            flipboardActivity.startActivity(gdataIntent);
            flipboardActivity.overridePendingTransition(R.anim.slide_up, 0);
        } else {
            final Log log = Log.getLogger("usage");
            // convert vimeo player urls to a canonical vimeo video URL
            String url;
            if (feedItem.videoUrl != null) {
                url = feedItem.videoUrl;
            } else {
                url = feedItem.sourceURL;
            }
            String vimeoPrefix = "player.vimeo.com";
            // The id is the text after "video/" up to any '?', so "video/123?x=1" gives "123",
            // which is appended to the canonical prefix; player URLs without "video/" are left
            // unchanged.
            if (url.contains(vimeoPrefix)) {
                int pos = url.indexOf("video/");
                if (pos != -1) {
                    String videoIdPlus = url.substring(pos + "video/".length());
                    String videoId;
                    int qpos = videoIdPlus.indexOf('?');
                    if (qpos != -1) {
                        videoId = videoIdPlus.substring(0, qpos);
                    } else {
                        videoId = videoIdPlus;
                    }
                    url = "http://vimeo.com/" + videoId;
                }
            }
            // Stream kind is "h264" when a dedicated h264Url exists or the chosen URL ends in
            // ".mp4", otherwise the generic "video" kind.
            String videoType = "h264";
            if (feedItem.h264Url == null) {
                videoType = "video";
                if (url.endsWith(".mp4")) {
                    videoType = "h264";
                }
            }

            // When present, the h264Url is played instead of the source URL; Uri.encode keeps its
            // own '?', '&' and '/' characters inside the single url parameter.
            final Uri uri = Uri.parse("flvideo://" + videoType + "?url=" + Uri.encode(feedItem.h264Url != null ? feedItem.h264Url : url));
            Intent intent = new Intent(context, VideoActivity.class);
            intent.putExtra("uri", uri);
            intent.putExtra("extra_current_item", feedItem.getItemId());
            // Embed HTML is passed on only when no h264 stream exists, so the native stream wins
            // over the embedded player.
            if (feedItem.videoEmbedHtml != null && feedItem.h264Url == null) {
                intent.putExtra("videoEmbedHTML", feedItem.videoEmbedHtml);
            }
            // Dimensions are forwarded only when both are positive; otherwise neither extra is
            // set.
            if (feedItem.width > 0 && feedItem.height > 0) {
                intent.putExtra("height", feedItem.height);
                intent.putExtra("width", feedItem.width);
            }
            // Looping is requested when the embed HTML holds a video tag with a
            // whitespace-separated loop attribute.
            if (feedItem.videoEmbedHtml != null && Pattern.matches(".*<video.*\\s+loop\\s*.*>.*", feedItem.videoEmbedHtml)) {
                intent.putExtra("should_loop", true);
            }
            intent.putExtra("usageVideoType", getVideoTypeName(getVideoType(feedItem)));
            intent.putExtra("partnerID", feedItem.getPartnerId());
            if (feedItem.sectionId != null) {
                intent.putExtra("sid", feedItem.sectionId);
            }
            intent.putExtra("fromSection", fromSection);
            // Started for a result with request code 101, so the outcome returns to the calling
            // activity's onActivityResult under that code.
            context.startActivityForResult(intent, 101);
        }
    }

    /**
     * Play a video ad.
     */
    public static void playVideoAd(final Context ctx, final Ad$VideoInfo videoInfo) {
        // Ads carry only their own URL and metric values; no item id, section or result request is
        // involved.
        Intent intent = new Intent(ctx, VideoAdActivity.class);
        intent.putExtra("url", videoInfo.url);
        intent.putExtra("impressionValues", videoInfo.metricValues);
        ctx.startActivity(intent);
    }

    public static VideoUtil$VideoType getVideoType(FeedItem fi) {
        String url;
        if (fi.videoUrl != null) {
            url = fi.videoUrl;
        } else {
            url = fi.sourceURL;
        }
        // Same h264 test as playVideo, so the reported type matches the stream kind playVideo puts
        // into its URI.
        String videoType = "h264";
        if (fi.h264Url == null) {
            videoType = "video";
            if (url.endsWith(".mp4")) {
                videoType = "h264";
            }
        }

        VideoUtil$VideoType ret;
        // The order settles overlaps: embed HTML wins over h264, so an item with both an .mp4 URL
        // and embed HTML reports EMBEDDED_WEBVIEW, and an .mp4 URL on youtube.com reports NATIVE.
        if (fi.videoEmbedHtml != null) {
            ret = VideoUtil$VideoType.EMBEDDED_WEBVIEW;
        } else if ("h264".equals(videoType)) {
            ret = VideoUtil$VideoType.NATIVE;
        } else if (url.indexOf("youtube.com") != -1) {
            // YouTubeHelper reports 1 when the YouTube app is installed and 2 when the API service
            // is available; 0, meaning neither, falls to the web view.
            switch (YouTubeHelper.getPlayerType()) {
                case 1: {
                    ret = VideoUtil$VideoType.YOUTUBE_APP;
                    break;
                }
                case 2: {
                    ret = VideoUtil$VideoType.YOUTUBE_API;
                    break;
                }
                default: {
                    ret = VideoUtil$VideoType.YOUTUBE_WEBVIEW;
                    break;
                }
            }
        } else {
            ret = VideoUtil$VideoType.WEBVIEW;
        }

        return ret;
    }

    /**
     * Produces the usage strings that playVideo sends as usageVideoType; the default returns
     * "unknown" for any constant not listed.
     */
    public static String getVideoTypeName(VideoUtil$VideoType videoType) {
        switch (videoType) {
            case NATIVE:
                return "native";
            case EMBEDDED_WEBVIEW:
                return "embeddedWebview";
            case WEBVIEW:
                return "webview";
            case YOUTUBE_APP:
                return "youtubeApp";
            case YOUTUBE_API:
                return "youtubeApi";
            case YOUTUBE_WEBVIEW:
                return "youtubeWebview";
            default:
                return "unknown";
        }
    }

}
