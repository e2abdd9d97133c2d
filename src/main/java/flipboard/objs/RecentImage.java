/*
 * Stores up to three candidate URLs and the time the object was created; pickImageUrl chooses one
 * of them based on the display width.
 */
package flipboard.objs;

import flipboard.util.HttpUtil;

public class RecentImage {
    public final long timestamp;
    private String gifUrl;
    private String largeImageUrl;
    private String fallbackUrl;

    public RecentImage(String gifUrl, String largeImageUrl, String fallbackUrl) {
        this.gifUrl = gifUrl;
        this.largeImageUrl = largeImageUrl;
        this.fallbackUrl = fallbackUrl;
        this.timestamp = System.currentTimeMillis();
    }

    public final String pickImageUrl(int width) {
        String imageUrl = null;
        if (gifUrl != null) {
            String mime = HttpUtil.detectMimeType(null, HttpUtil.extractExtension(gifUrl));
            // The GIF URL is kept when the type found from its extension contains "gif", or when
            // the width is at least 800. For example, width 300 with gifUrl "a.png" drops it here.
            if ((mime == null || !mime.contains("gif")) && width < 800) {
                imageUrl = null;
            } else {
                imageUrl = gifUrl;
            }
        }

        // Only widths above 200 try the large and fallback URLs. With width 300 and a non-GIF
        // gifUrl, largeImageUrl is chosen if present.
        if (width > 200 && imageUrl == null) {
            if (largeImageUrl != null) {
                imageUrl = largeImageUrl;
            } else if (fallbackUrl != null) {
                imageUrl = fallbackUrl;
            } else {
                // When both other URLs are missing, gifUrl is used even though its type check
                // failed.
                imageUrl = gifUrl;
            }
        }
        // Narrow displays, 200 or less without a usable GIF, end up with fallbackUrl, which may
        // itself be null.
        return imageUrl == null ? fallbackUrl : imageUrl;
    }
}
