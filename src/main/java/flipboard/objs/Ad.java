/*
 * Holds an ad's fields as parsed, plus its placement and the time it was received. It answers two
 * questions: whether the ad is too old to place, and which asset best fits a given area.
 */
package flipboard.objs;

import java.util.List;

/**
 * An ad the ad server placed in a section: its assets, buttons, tracking URLs and video.
 */
public class Ad extends Base {
    public String adType;
    public Ad$ButtonInfo buttonInfo;
    public List<String> clickTrackingUrls;
    public List<String> impressionTrackingUrls;
    public String impressionValue;
    /**
     * Stays -1 when the ad data does not set it.
     */
    public int minPagesBeforeShown = -1;
    public Ad$VideoInfo videoInfo;
    public List<Ad$Asset> assets;

    public String adId;
    public String id;
    public int frequencyCap;
    public int page;
    public int pageIndex;
    /**
     * Zero means no receipt time, and isExpired never reports such an ad as expired.
     */
    public long timeReceived;

    /**
     * How long a received ad may wait before it is placed.
     */
    private static final long MAX_AGE_MS = 60 * 60 * 1000L;

    /**
     * True when the ad was received more than an hour before currentTime.
     */
    public final boolean isExpired(long currentTime) {
        // Example: received at 1,000,000 ms and checked at 4,700,000 ms, the age of 3,700,000 ms
        // exceeds 3,600,000, so the ad has expired.
        return timeReceived > 0 && currentTime - timeReceived > MAX_AGE_MS;
    }

    /**
     * The smallest asset that covers width x height, or the largest asset when none does.
     */
    public final Ad$Asset getAssetForSize(int width, int height) {
        Ad$Asset best = null;
        Ad$Asset largest = null;
        if (assets != null) {
            for (Ad$Asset asset : assets) {
                // Assets are compared by area, width times height; on a tie the earlier asset is
                // kept.
                if (largest == null || asset.width * asset.height > largest.width * largest.height) {
                    largest = asset;
                }
                // Example: for 300 x 250, a 320 x 480 asset and a 600 x 500 asset both cover the
                // area, and 320 x 480 wins as the smaller. The result is null when assets is null
                // or empty.
                if (asset.width >= width && asset.height >= height
                        && (best == null || asset.width * asset.height < best.width * best.height)) {
                    best = asset;
                }
            }
        }
        return best != null ? best : largest;
    }
}
