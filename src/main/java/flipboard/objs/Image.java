/*
 * Holds an image's URLs, type tags and pixel size, and chooses a URL for a requested display size.
 * AvailabilityMap lists the present URLs in Size order: originalUrl as S, largeUrl as M, mediumUrl
 * as L and smallUrl as XL. The map is built once on first use, so later changes to those fields
 * are not seen. selectUrlForSize walks that order, comparing S, M and L against scaled sizes
 * capped at 240, 500 and 1024 pixels. It returns the first size that fits, or else the last size
 * present. Tags in imageType such as graphic, nocrop, tiny and focus-X-Y drive the crop and focus
 * helpers.
 */
package flipboard.objs;

import android.graphics.PointF;
import android.text.TextUtils;

import flipboard.service.FlipboardManager;
import flipboard.util.Log;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class Image extends Base {
	public String smallUrl;
	public String mediumUrl;
	public String largeUrl;
	public String extraLargeUrl;

	public String imageType;
	public String imageCredit;
	public String imageCaption;
	public String originalUrl;

	public int width;
	public int height;

	public transient String debugInfo = "N/A";

	/**
	 * These stay -1 until selectUrlForSize first computes the scaled sizes.
	 */
	private transient int smallHeight = -1;
	private transient int smallWidth = -1;
	private transient int mediumWidth = -1;
	private transient int mediumHeight = -1;
	private transient int largeWidth = -1;
	private transient int largeHeight = -1;
	private transient boolean scaledReady = false;
	private transient PointF focusPoint;

	public Image() {
		super();
		this.availabilityMap = new AvailabilityMap();
	}

	public final int getArea() {
		// A plain int product: 0 when either side is 0, and it wraps past Integer.MAX_VALUE for
		// very large sizes.
		return width * height;
	}

	public final boolean isGraphic() {
		// This is a substring test, so a type such as "photo,graphic" also matches.
		return imageType != null && imageType.contains("graphic");
	}

	public final boolean isNoCrop() {
		return imageType != null && imageType.contains("nocrop");
	}

	/**
	 * Checks if this image is "cropable", i.e. not marked as graphic, tiny or nocrop.
	 *
	 * @return true if this image is cropable.
	 */
	public final boolean isCroppable() {
		// && binds tighter than ||, so an image with no type counts as croppable and otherwise
		// must carry none of the three tags.
		return imageType == null || !imageType.contains("graphic") && !imageType.contains("tiny") && !imageType.contains("nocrop");
	}

	public final PointF getFocusPoint() {
		// Only a successful parse is cached; when parsing fails the value stays null and the
		// string is parsed again on the next call.
		if (focusPoint != null) {
			return focusPoint;
		}
		if (imageType == null) {
			return null;
		}
		// For example, "focus-300-200" on a 600x400 image reads X = 300 and Y = 200, then divides
		// by width and height to give the fraction point (0.5, 0.5).
		int pos = imageType.indexOf("focus-");
		if (pos < 0) {
			// focusPoint is still null here, so a type without a focus tag yields null.
			return focusPoint;
		}
		try {
			int heightPos = imageType.indexOf('-', pos + 6);
			// The Y value ends at the next comma or at the end of the string.
			int endPos = imageType.indexOf(',', heightPos + 1);
			float posX = Integer.valueOf(imageType.substring(pos + 6, heightPos));
			float posY = Integer.valueOf(imageType.substring(heightPos + 1, endPos < 0 ? imageType.length() : endPos));
			focusPoint = new PointF(posX / width, posY / height);
		} catch (NumberFormatException | IndexOutOfBoundsException e) {
			Log.mainLog.warnException(e);
		}
		return focusPoint;
	}

	public final boolean isLargeEnough() {
		availabilityMap.populate();
		// Because putUrl runs from S to XL, lastSize is the largest size present.
		Size size = availabilityMap.lastSize;
		if (size == null) {
			size = Size.NA;
		}
		// Only a size above S counts. An image with just originalUrl (S) gives false, adding
		// largeUrl (M) gives true, and an image with no URL gives false.
		return size.compareTo(Size.S) > 0;
	}

	public final String getBestUrl() {
		// Only largeUrl, mediumUrl and originalUrl are tried, in that order; smallUrl and
		// extraLargeUrl are never returned.
		if (largeUrl != null) {
			return largeUrl;
		}
		if (mediumUrl != null) {
			return mediumUrl;
		}
		if (originalUrl != null) {
			return originalUrl;
		}
		return null;
	}

	public final float getAspectRatio() {
		// An 800x600 image gives about 1.333; an unknown side gives 0 rather than dividing by
		// zero.
		return width > 0 && height > 0 ? 1.0f * width / height : 0.0f;
	}

	/**
	 * The enum is sorted from small to large, thus it can be compared.
	 */
	public enum Size {
		/**
		 * Size order is used through compareTo and through the order of map entries.
		 */
		NA, S, M, L, XL
	}

	/**
	 * A non-static inner class, so populate reads the URL fields of the Image that owns it.
	 */
	class AvailabilityMap {
		Size lastSize;
		Map<Size, String> urlsBySize;
		private Size firstSize;
		private boolean populated;

		private AvailabilityMap() {
			// LinkedHashMap keeps insertion order, which populate makes S to XL, and
			// selectUrlForSize depends on that order.
			urlsBySize = new LinkedHashMap<>(Size.values().length);
			populated = false;
		}

		final String getUrl(Size paramSize) {
			populate();
			return urlsBySize.get(paramSize);
		}

		/**
		 * Synchronized so concurrent first calls fill the map once; populated is never reset
		 * afterwards.
		 */
		final synchronized void populate() {
			if (!populated) {
				urlsBySize.clear();
				if (!TextUtils.isEmpty(originalUrl)) {
					// A field counts only when TextUtils.isEmpty is false, so empty strings are
					// skipped just like nulls.
					putUrl(Size.S, originalUrl);
				}
				if (!TextUtils.isEmpty(largeUrl)) {
					putUrl(Size.M, largeUrl);
				}
				if (!TextUtils.isEmpty(mediumUrl)) {
					putUrl(Size.L, mediumUrl);
				}
				if (!TextUtils.isEmpty(smallUrl)) {
					putUrl(Size.XL, smallUrl);
				}
				populated = true;
			}
		}

		private void putUrl(Size size, String url) {
			if (urlsBySize.isEmpty()) {
				// Whichever size is added first becomes firstSize, so it holds the smallest size
				// present.
				firstSize = size;
			}
			lastSize = size;
			urlsBySize.put(size, url);
		}

		@Override
		public String toString() {
			// An image with only largeUrl and smallUrl prints "availabilityMap=-M-X".
			return new StringBuilder("availabilityMap=").append(getUrl(Size.S) == null ? '-' : 'S').append(getUrl(Size.M) == null ? '-' : 'M').append(getUrl(Size.L) == null ? '-' : 'L').append(getUrl(Size.XL) == null ? '-' : 'X').toString();
		}
	}

	transient AvailabilityMap availabilityMap;
	public String originalURL;
	public String mediumURL;
	public String largeURL;
	public String url;

	public final String selectUrlForSize(int requestedWidth, int requestedHeight) {
		Size selectedSize = Size.NA;
		String url;
		availabilityMap.populate();
		if (availabilityMap.urlsBySize.size() > 0) {
			url = null;
			Iterator<Map.Entry<Size, String>> iter = availabilityMap.urlsBySize.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<Size, String> entry = iter.next();
				selectedSize = entry.getKey();
				// Scaled sizes are computed once from width and height as they are then. For a
				// 2000x1000 image: S is 240x120 (factor 0.12), M is 500x250 (factor 0.25), L is
				// 1024x512 (factor 0.512). With a zero side, a division gives Infinity, so the
				// factor is at least 1 and the raw size is used.
				if (!scaledReady) {
					{
						float min = Math.min(240.0f / width, 240.0f / height);
						if (min >= 1) {
							smallWidth = width;
							smallHeight = height;
						} else {
							smallWidth = (int) (width * min + 0.5f);
							smallHeight = (int) (height * min + 0.5f);
						}
					}

					{
						float min = Math.min(500.0f / width, 500.0f / height);
						if (min >= 1) {
							mediumWidth = width;
							mediumHeight = height;
						} else {
							mediumWidth = (int) (width * min + 0.5f);
							mediumHeight = (int) (height * min + 0.5f);
						}
					}

					{
						float min = Math.min(1024.0f / width, 1024.0f / height);
						if (min >= 1) {
							largeWidth = width;
							largeHeight = height;
						} else {
							largeWidth = (int) (width * min + 0.5f);
							largeHeight = (int) (height * min + 0.5f);
						}
					}
					scaledReady = true;
				}

				boolean satisfied = true;
				// XL has no case, so satisfied stays true and an XL entry is always accepted.
				// Asking for 400x200 on the 2000x1000 image above skips S (240x120) and returns M,
				// the largeUrl.
				switch (selectedSize) {
					case S:
						satisfied = smallWidth >= requestedWidth && smallHeight >= requestedHeight;
						break;
					case M:
						satisfied = mediumWidth >= requestedWidth && mediumHeight >= requestedHeight;
						break;
					case L:
						satisfied = largeWidth >= requestedWidth && largeHeight >= requestedHeight;
						break;
				}
				if (!satisfied) {
					continue;
				}

				url = entry.getValue();
				break;
			}
		} else {
			selectedSize = Size.NA;
			url = null;
		}

		// When no size fits, the last size present is used; with an empty map the size is NA and
		// getUrl returns null.
		if (url == null) {
			selectedSize = availabilityMap.lastSize == null ? Size.NA : availabilityMap.lastSize;
			url = availabilityMap.getUrl(selectedSize);
		}

		// Only tablets build debugInfo: the original size, then each scaled size with " > "
		// marking the chosen one. Other devices get an empty string.
		if (FlipboardManager.instance.isTablet) {
			StringBuilder sb = new StringBuilder();
			if (url == null) {
				sb.append("N/A\n");
			} else {
				sb.append("O: ").append(width).append("x").append(height).append("\n");
				sb.append(selectedSize == Size.S ? " > " : "    ").append(Size.S.name()).append(": ").append(originalUrl == null ? "N/A\n" : smallWidth + "x" + smallHeight + "\n");
				sb.append(selectedSize == Size.M ? " > " : "    ").append(Size.M.name()).append(": ").append(largeUrl == null ? "N/A\n" : mediumWidth + "x" + mediumHeight + "\n");
				sb.append(selectedSize == Size.L ? " > " : "    ").append(Size.L.name()).append(": ").append(mediumUrl == null ? "N/A\n" : largeWidth + "x" + largeHeight + "\n");
				if (selectedSize == Size.XL) {
					sb.append(" > ").append(Size.XL.name());
				}
			}
			debugInfo = sb.toString();
		} else {
			debugInfo = "";
		}
		return url;
	}

	public final String getCaptionSource() {
		// Unlike getBestUrl, this prefers originalUrl and then extraLargeUrl, largeUrl, mediumUrl
		// and smallUrl.
		String url = originalUrl;
		if (url == null) {
			url = extraLargeUrl;
		}
		if (url == null) {
			url = largeUrl;
		}
		if (url == null) {
			url = mediumUrl;
		}
		if (url == null) {
			url = smallUrl;
		}
		return url;
	}

	/**
	 * True when no size of the image has a URL.
	 */
	public final boolean isUnavailable() {
		availabilityMap.populate();
		// Only the four fields used by populate count; extraLargeUrl and the fields spelled with
		// URL in capitals are not checked.
		return availabilityMap.urlsBySize.isEmpty();
	}

	/**
	 * True when the extra large size is available.
	 */
	public final boolean isHighRes() {
		availabilityMap.populate();
		// XL is present only when smallUrl is non-empty, since populate stores smallUrl as XL.
		return availabilityMap.lastSize == Size.XL;
	}

	/**
	 * True when nothing larger than the small size is available.
	 */
	public final boolean isSmall() {
		// This is also true when the image has no URL at all.
		return !isLargeEnough();
	}

	/**
	 * True when the image has a URL and known dimensions.
	 */
	public final boolean isUsable() {
		return !isUnavailable() && width > 0 && height > 0;
	}

	/**
	 * Graphics and small images are not shown large.
	 */
	public final boolean isUnsuitable() {
		return isGraphic() || isSmall();
	}
}
