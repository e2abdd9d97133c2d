/*
 * Gathers static helpers used across the app's views, screens and services: walking and dumping
 * view trees, picking icon constants from a service's like and reshare styles, building browse and
 * detail intents, resizing and saving shared images, comparing location fixes, describing HTTP
 * traffic and finding a user agent. Most methods read only their arguments or the application
 * singleton. The shared state is the userAgent cache, the recentImageLimit that sizes the
 * recent-image cache, and displayMetrics, which must be assigned before any screen-size getter
 * runs. fetchRecentImages answers from the application's recent-image map when every source is
 * fresh; otherwise it asks the server and fills the map before calling the observer back.
 */
package flipboard.util;

import android.content.res.Configuration;
import android.app.UiModeManager;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.PowerManager;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.Patterns;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.widget.TextView;

import flipboard.activities.DetailActivityStayOnRotation;
import flipboard.activities.FlipboardActivity;
import flipboard.app.FlipboardApplication;
import flipboard.gui.FLTextIntf;
import flipboard.gui.FLViewIntf;
import flipboard.gui.actionbar.FLActionBar$FLActionBarButtonStyle;
import flipboard.gui.flipping.FlipTransitionViews;
import flipboard.gui.flipping.FlippingContainer;
import flipboard.gui.flipping.ViewScreenshotCreator;
import flipboard.io.UsageEvent;
import flipboard.json.FLObject;
import flipboard.objs.ConfigService;
import flipboard.objs.FeedItem;
import flipboard.objs.Image;
import flipboard.objs.Magazine;
import flipboard.objs.RecentImage;
import flipboard.objs.SectionPageTemplate;
import flipboard.objs.UsageEventV2;
import flipboard.objs.UsageEventV2$CommonEventData;
import flipboard.objs.UsageEventV2$EventAction;
import flipboard.objs.UsageEventV2$EventCategory;
import flipboard.objs.UsageEventV2$EventDataType;
import flipboard.service.Flap$JSONResultObserver;
import flipboard.service.Flap$TypedResultObserver;
import flipboard.service.FlipboardManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.RequestLine;
import org.apache.http.StatusLine;

/**
 * All members are static, so the fields below are shared across the whole process and every
 * thread, with no locking.
 */
public class AndroidUtil {

    /**
     * Cached by getUserAgent. It stays null until a lookup succeeds, so a failed lookup is tried
     * again on each call.
     */
    public static String userAgent;

    /**
     * Eviction threshold that the recent-image map's removeEldestEntry reads on every insert.
     * fetchRecentImages resets it on each call, so the live map follows the latest value, not the
     * value it was created with.
     */
    public static int recentImageLimit;

    /**
     * Receivers of the sync-user broadcast. sendSyncUserBroadcastWithLogout sends the same intent
     * once per entry, in this order, with the intent's package set to that entry.
     */
    private static final String syncPackageNames[] = {
            "sstream.app",
            "com.sec.android.magazinewidget",
            "com.samsung.android.internal.headlines",
            "com.samsung.android.app.headlines",
            "com.samsung.android.internal.providers.news",
            "flipboard.boxer.debug",
            "flipboard.boxer.internal",
            "flipboard.boxer.app",
    };
    public static final Pattern urlPattern = Pattern.compile("(((http[s]?|market)://?|www[.])[^\\s()<>" +
            "\\p{IsIdeographic}]+(?:\\([\\w\\d]+\\)|([^[:punct:]\\s\\p{IsIdeographic}]|/)))", Pattern.CASE_INSENSITIVE);

    /**
     * Appends the second string, with its spaces removed and lowercased, to the first, which is
     * left as given; "default_" and "My Mag" give "default_mymag". A null second string throws,
     * while a null first string is appended as the text null.
     */
    public static String joinLowerCase(String first, String second) {
        return new StringBuffer().append(first).append(second.replace(" ", "").toLowerCase()).toString();
    }

    /**
     * Only "external" and "internal" are recognized. External does not fall back to internal: when
     * the external files directory is missing or unreadable the result is null, as it is for any
     * other type.
     */
    public static File getCacheDir(Context context, String type) {
        File cacheDir;
        if (type.equals("external")) {
            cacheDir = context.getExternalFilesDir("cache");
            if (cacheDir != null && cacheDir.canRead()) {
                return cacheDir;
            }
        }
        if (type.equals("internal")) {
            // getDir creates the private directory when it does not exist yet, so this branch
            // normally returns a directory.
            cacheDir = context.getDir("cache", android.content.Context.MODE_PRIVATE);
            if (cacheDir != null) {
                return cacheDir;
            }
        }
        return null;
    }

    /**
     * Free bytes on the file system that holds the directory, computed as free blocks times block
     * size. The block count is widened to long first, so the product is computed in long
     * arithmetic. A null directory reports 0.
     */
    public static long getFreeSpace(File cacheDir) {
        if (cacheDir == null) {
            return 0;
        }
        StatFs stat = new StatFs(cacheDir.getAbsolutePath());
        long blocks = stat.getFreeBlocks();
        return stat.getBlockSize() * blocks;
    }

    /**
     * Climbs to the topmost View ancestor and dumps the whole tree from there. The root is
     * indented by two spaces when it hangs under a non-View parent such as a window root, and by
     * none when it is detached.
     */
    public static void logViewTree(View v) {
        while (v.getParent() instanceof View) {
            View parent = (View) v.getParent();

            v = parent;
        }

        if (v.getParent() != null) {
            ViewParent container = v.getParent();
            StringBuilder sb = new StringBuilder();
            sb.append(container.getClass().getName());

            if (container.isLayoutRequested()) {
                sb.append(",layout=true");
            }

            dumpView(v, false, 2);
        } else {
            dumpView(v, false, 0);
        }
    }

    /**
     * Estimates the screen size in density-independent units from the physical dpi: pixels divided
     * by dpi gives inches, and inches times 160 gives the units. For example, 1280 by 800 pixels
     * at 213 dpi on both axes gives about 961 by 600. The height misses the 650 threshold, so the
     * "Double team" layout is used; both sides must exceed 650 for "Trio".
     */
    public static SectionPageTemplate getSectionPageTemplate() {
        FlipboardApplication app = FlipboardApplication.instance;
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        int dx = (int)(dm.widthPixels / dm.xdpi * 160);
        int dy = (int)(dm.heightPixels / dm.ydpi * 160);

        // logic for deciding to use Trio x-large layout or Double Team large layout
        if (dx > 650 && dy > 650) {
            return app.findLayout("Trio");
        } else {
            return app.findLayout("Double team");
        }
    }

    /**
     * Scores only the first ten items and returns the usable one with the largest capped image
     * area. Item 0 always scores 0, so it is the result whenever no later item qualifies, even if
     * it is hidden or has no image; an empty list gives null. Ties keep the earlier index because
     * the comparison is strict.
     */
    public static FeedItem pickBestFeedItem(List<FeedItem> items, int maxImageSize) {
        if (items.isEmpty()) {
            return null;
        }

        int bestValue = 0;
        int bestIndex = 0;
        int limit = Math.min(10, items.size());
        for (int i = 0; i < limit; i++) {
            FeedItem item = items.get(i);
            boolean canUse = !item.hidden && item.excludeCount <= 0 && item.isDisplayable() && item.hasImage() && !item.getImage().isSmall();
            if (canUse) {
                Image image = item.getImage();
                int value = 0;
                // i / 10 is integer division and i stays below 10 here, so the factor is 1. An
                // item at index 3 with area 50,000 and a cap of 40,000 scores 40,000.
                if (i != 0) {
                    value = Math.min(maxImageSize, image.getArea()) * (1 - (i / 10));
                }

                if (value > bestValue) {
                    bestValue = value;
                    bestIndex = i;
                }
            }
        }

        return items.get(bestIndex);
    }

    /**
     * Depth-first over the list. An item's own image wins; otherwise a group or album is searched
     * recursively, and the loop stops at the first URL found. Items with neither are skipped, and
     * an empty list, or one with no image anywhere, gives null.
     */
    public static String getFirstImageUrl(List<FeedItem> items) {
        int n = items.size();
        boolean foundImage = false;
        String result = null;
        for (int i = 0; i < n && !foundImage; i++) {
            FeedItem item = items.get(i);
            if (item.hasImage()) {
                result = item.getImage().getBestUrl();
                foundImage = true;
            } else if (item.isGroup() || item.isAlbum()) {
                result = getFirstImageUrl(item.items);
                foundImage = result != null;
            }
        }

        return result;
    }

    /**
     * Builds one descriptive line per view, indented by the depth count, and recurses into
     * children two spaces deeper. Unless hidden children are requested, an inactive
     * FlippingContainer, or a group that is invisible or fully transparent, stops the descent
     * below that group.
     */
    private static void dumpView(View v, boolean dumpHiddenChildren, int intent) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < intent; i++) {
            sb.append(" ");
        }

        sb.append(v.toString());
        sb.append(" ");

        int id = v.getId();

        if (id != View.NO_ID) {
            String name = null;
            Resources r = v.getResources();

            if (r != null) {
                // An id with no entry name in the resources is printed as hex instead; id 255
                // prints as id(0xff).
                try {
                    name = r.getResourceEntryName(id);
                } catch (Resources.NotFoundException none) {
                }
            }

            if (name == null) {
                name = Format.format("id(0x%x)", id);
            }

            sb.append(name);
            sb.append(",");
        }

        sb.append(v.getLeft());
        sb.append(",");
        sb.append(v.getTop());
        sb.append(",");
        sb.append(v.getWidth());
        sb.append("x");
        sb.append(v.getHeight());
        sb.append("(").append(v.getMeasuredWidth()).append('x').append(v.getMeasuredHeight()).append(")");

        if (v.getVisibility() != View.VISIBLE) {
            sb.append(",visibile=false");
        } else if (!v.isShown()) {
            sb.append(",shown=false");
        }

        if (v.getAlpha() != 1) {
            sb.append(",alpha=" + v.getAlpha());
        }

        if (v.isLayoutRequested()) {
            sb.append(",layout=true");
        }

        if (v.isFocusable()) {
            sb.append(",focusable");
        }

        if (v.isFocused()) {
            sb.append(",focused");
        }

        if (v.isOpaque()) {
            sb.append(",opaque");
        }

        // hasOnClickListeners exists only from API 15, so older devices skip the flag instead of
        // failing.
        if (Build.VERSION.SDK_INT >= 15 && v.hasOnClickListeners()) {
            sb.append(",onclick");
        }

        if (v instanceof ViewGroup) {
            int size = ((ViewGroup) v).getChildCount();
            if (size > 0) {
                sb.append(",nchildren=" + size);
            }
        }

        if (v instanceof TextView) {
            sb.append(",size=" + ((TextView) v).getTextSize());

            // Dont dump text > 64
            CharSequence text = ((TextView) v).getText();
            if (text != null && text.length() > 64) {
                // The text is flattened to a String first because ellipsize takes a String; any
                // spans are dropped from the dumped copy.
                text = text.toString();
                text = JavaUtil.ellipsize((String) text, 64);
            }

            if (text == null) {
                sb.append(",text=null");
            } else {
                sb.append(",text='" + text + "'");
            }
        }

        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;

            boolean ignore = false;

            if (!dumpHiddenChildren) {
                if (v instanceof FlippingContainer) {
                    ignore = !((FlippingContainer) v).active;
                } else {
                    ignore = v.getVisibility() != View.VISIBLE || !(v.getAlpha() > 0);
                }
            }

            if (!ignore) {
                int size = group.getChildCount();
                for (int i = 0; i < size; i++) {
                    View child = group.getChildAt(i);
                    dumpView(child, dumpHiddenChildren, intent + 2);
                }
            }
        }
    }

    /**
     * 85% of the screen height, truncated; 1920 pixels gives 1632. This getter and the three below
     * read displayMetrics without a null check.
     */
    public static int getScaledScreenHeight() {
        return (int)(displayMetrics.heightPixels * 0.85f);
    }

    public static int getScaledScreenWidth() {
        return (int)(displayMetrics.widthPixels * 0.85f);
    }

    public static int getScreenHeight() {
        return displayMetrics.heightPixels;
    }

    public static int getScreenWidth() {
        return displayMetrics.widthPixels;
    }

    /**
     * Mixes the four edges with distinct multipliers and XOR, and int overflow simply wraps.
     * Different rects can share a value, so it suits hashing, not identity.
     */
    public static int hashRect(Rect r) {
        return r.left * 1231 ^ r.top * 123191 ^ r.right * 1771 ^ r.bottom * 7771213;
    }

    /**
     * Maps the boolean onto two of the styles. GREY can only be reached by calling the style
     * method directly.
     */
    public static int getLikeIconId(ConfigService section, boolean inverted) {
        if (inverted) {
            return getLikeIconIdForStyle(section, FLActionBar$FLActionBarButtonStyle.INVERTED);
        }

        return getLikeIconIdForStyle(section, FLActionBar$FLActionBarButtonStyle.NORMAL);
    }

    /**
     * Chooses among fixed constants by the section's like style, and uses thumbsUp when none is
     * set. GREY and INVERTED each pick their own constant, and any other style value takes the
     * normal one. A like style outside the four listed returns 0.
     */
    public static int getLikeIconIdForStyle(ConfigService section, FLActionBar$FLActionBarButtonStyle style) {
        String service = section.likeIconStyle != null ? section.likeIconStyle : "thumbsUp";

        if (service.equals("heart")) {
            if (style == FLActionBar$FLActionBarButtonStyle.INVERTED) {
                return 2130837996;
            } else if (style == FLActionBar$FLActionBarButtonStyle.GREY) {
                return 2130837995;
            } else {
                return 2130837994;
            }
        }
        if (service.equals("thumbsUp")) {
            if (style == FLActionBar$FLActionBarButtonStyle.INVERTED) {
                return 2130838005;
            } else if (style == FLActionBar$FLActionBarButtonStyle.GREY) {
                return 2130838004;
            } else {
                return 2130838003;
            }
        }
        if (service.equals("star")) {
            if (style == FLActionBar$FLActionBarButtonStyle.INVERTED) {
                return 2130838002;
            } else if (style == FLActionBar$FLActionBarButtonStyle.GREY) {
                return 2130838001;
            } else {
                return 2130838000;
            }
        }
        if (service.equals("plusOne")) {
            if (style == FLActionBar$FLActionBarButtonStyle.INVERTED) {
                return 2130837999;
            } else if (style == FLActionBar$FLActionBarButtonStyle.GREY) {
                return 2130837995;
            } else {
                return 2130837997;
            }
        }
        return 0;
    }

    /**
     * Same boolean-to-style mapping as getLikeIconId, applied to the reshare icon.
     */
    public static int getRepostIconId(ConfigService section, boolean inverted) {
        if (inverted) {
            return getRepostIconIdForStyle(section, FLActionBar$FLActionBarButtonStyle.INVERTED);
        }

        return getRepostIconIdForStyle(section, FLActionBar$FLActionBarButtonStyle.NORMAL);
    }

    /**
     * The reshare style defaults to retweet. Only reblog and retweet have constants; any other
     * value returns 0.
     */
    public static int getRepostIconIdForStyle(ConfigService section, FLActionBar$FLActionBarButtonStyle style) {
        String service = section.reshareIconStyle != null ? section.reshareIconStyle : "retweet";

        if (service.equals("reblog")) {
            if (style == FLActionBar$FLActionBarButtonStyle.INVERTED) {
                return 2130838141;
            } else if (style == FLActionBar$FLActionBarButtonStyle.GREY) {
                return 2130838140;
            } else {
                return 2130838139;
            }
        }
        if (service.equals("retweet")) {
            if (style == FLActionBar$FLActionBarButtonStyle.INVERTED) {
                return 2130838144;
            } else if (style == FLActionBar$FLActionBarButtonStyle.GREY) {
                return 2130838143;
            } else {
                return 2130838142;
            }
        }
        return 0;
    }

    /**
     * The plain variant: not inverted, not on the detail view, not liked.
     */
    public static int getLikeIconIdDefault(ConfigService section) {
        return getLikeIconIdForState(section, false, false, false);
    }

    /**
     * Unlike the style-based methods, an unknown style, star included, does not give 0 but falls
     * through to the last pair of constants. The like flag matters only for plusOne outside the
     * detail view, and invert picks the first constant of each pair.
     */
    public static int getLikeIconIdForState(ConfigService section, boolean invert, boolean onDetail, boolean like) {
        String service = section.likeIconStyle != null ? section.likeIconStyle : "thumbsUp";

        if (service.equals("heart")) {
            if (onDetail) {
                return invert ? 2130837525 : 2130837519;
            } else {
                return invert ? 2130837527 : 2130837521;
            }
        }

        if (service.equals("thumbsUp")) {
            if (onDetail) {
                return invert ? 2130837537 : 2130837531;
            } else {
                return invert ? 2130837539 : 2130837533;
            }
        }

        if (service.equals("plusOne")) {
            if (onDetail) {
                return invert ? 2130838021 : 2130838020;
            } else {
                if (like) {
                    return invert ? 2130838022 : 2130838020;
                }
                return invert ? 2130837549 : 2130837544;
            }
        }
        if (onDetail) {
            return invert ? 2130837578 : 2130837572;
        } else {
            return invert ? 2130837580 : 2130837574;
        }
    }

    /**
     * Serves from the application-wide recent-image map when every requested source has an entry
     * younger than ten minutes; one missing or stale source sends the whole list to the server.
     * The limit is the larger of 100 and the user's magazine count plus 6, so 120 magazines give
     * 126.
     */
    public static void fetchRecentImages(final List<String> sources, final Flap$TypedResultObserver<LinkedHashMap<String, RecentImage>> observer) {
        recentImageLimit = Math.max(100, FlipboardManager.instance.currentUser.magazines.size() + 6);

        if (FlipboardApplication.instance.recentImages == null) {
            // Created once. It drops its oldest inserted entry whenever an insert pushes it past
            // the limit. The map keeps insertion order, so reading an entry does not renew its
            // place.
            FlipboardApplication.instance.recentImages = new LinkedHashMap<String, RecentImage>(recentImageLimit + 1) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<String, RecentImage> eldest) {
                    return size() > recentImageLimit;
                }
            };
        }

        final LinkedHashMap<String, RecentImage> recentImages = FlipboardApplication.instance.recentImages;

        // check for recent images before firing a web request
        boolean pass = true;
        RecentImage image;
        // Every source must be present and fresh. pass turns false at the first failure, but the
        // loop still checks the rest. With no sources at all, the map is returned without a
        // request.
        for (String source : sources) {
            image = recentImages.get(source);
            boolean accept = true;
            if (image != null) {
                // Ten minutes in milliseconds, measured from the entry's stored timestamp.
                if (System.currentTimeMillis() - image.timestamp > 1000 * 60 * 10) { // expire at 10 minutes
                    accept = false;
                }
            } else {
                accept = false;
            }
            pass = pass && accept;
        }
        if (pass) {
            if (observer != null) {
                observer.onResult(recentImages);
            }
            return;
        }

        // The request covers all sources, fresh ones included. The map changes only inside the
        // success callback; an error leaves it untouched.
        FlipboardManager.instance.fetchImages(FlipboardManager.instance.currentUser, sources,
                new Flap$JSONResultObserver() {
                    @Override
                    public void onResult(FLObject result) {
                        // Sources absent from the server result keep whatever stale entry they
                        // had; the observer always receives the whole shared map, not just the
                        // requested sources. Each entry holds the image in several sizes: the
                        // largest (possibly animated) one, the large one and a small fallback.
                        for (String source : sources) {
                            FLObject fetched = result.getObject(source);
                            if (fetched != null) {
                                // mediumURL is preferred over smallURL for the fallback. An entry
                                // can hold null URLs when the server leaves fields out.
                                String fallback = fetched.getStringOr("mediumURL", fetched.getStringOr("smallURL", null));
                                recentImages.put(source, new RecentImage(fetched.getStringOr("xlargeURL", null), fetched.getStringOr("largeURL", null), fallback));
                            }
                        }

                        if (observer != null) {
                            observer.onResult(recentImages);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        if (observer != null) {
                            observer.onError(message);
                        }
                    }
                });
    }

    /**
     * Only the twitter service id has its own pair of constants; every other service shares the
     * second pair. A null serviceId throws.
     */
    public static int getServiceIconId(ConfigService section, boolean selected) {
        if(section.serviceId.equals("twitter")) {
            return selected ? 2130837561 : 2130837558;
        } else {
            return selected ? 2130837509 : 2130837506;
        }
    }

    /**
     * Like the style-based reshare lookup, except that any style other than reblog, unknown ones
     * included, uses the retweet pair instead of 0.
     */
    public static int getReblogIconId(ConfigService section, boolean selected) {
        int icon;

        String service = section.reshareIconStyle != null ? section.reshareIconStyle : "retweet";
        if ("reblog".equals(service)) {
            icon = 2130837552;
            if (selected) {
                icon = 2130837555;
            }
        } else {
            icon = 2130837564;
            if (selected) {
                icon = 2130837567;
            }
        }

        return icon;
    }

    public static int getIconIdByFlag(boolean selected) {
        int icon = 2130837512;
        if (selected) {
            icon = 2130837515;
        }

        return icon;
    }

    public static int getIconIdByFlagAlt(boolean selected) {
        int icon = 2130838017;
        if (selected) {
            icon = 2130838019;
        }

        return icon;
    }

    /**
     * Adds each ancestor's left and top, minus its scroll, to the view's own position, giving a
     * position relative to the root.
     */
    public static int[] getScreenLocation(View v) {
        int[] location = new int[2];
        location[0] = v.getLeft();
        location[1] = v.getTop();
        ArrayList<Integer> tops = new ArrayList<Integer>();

        ViewParent parent = v.getParent();
        while (parent instanceof View) {
            View parentView = (View) parent;

            tops.add(parentView.getTop());
            location[0] += parentView.getLeft() - parentView.getScrollX();
            location[1] += parentView.getTop() - parentView.getScrollY();

            parent = parentView.getParent();
        }

        // Then subtracts the top of the third ancestor counted from the outermost one. With
        // ancestor tops 0, 24, 50 and 0 from innermost outward, the entry at index 1, which is 24,
        // is removed from y. With two or fewer ancestors no correction is made.
        if (tops.size() > 2) {
            location[1] -= tops.get(tops.size() - 3);
        }

        return location;
    }

    /**
     * Notifies every FLViewIntf in the tree at offset 0, except under a FlipTransitionViews, whose
     * pages take their offset from the current page. With current index 2 and five pages the
     * offsets are -2, -1, 0, 1 and 2. The container itself is notified first, at offset 0.
     */
    public static void applyFlipState(View v, boolean flipUp) {
        if (v instanceof FLViewIntf) {
            ((FLViewIntf)v).onPageOffsetChange(flipUp, 0);
        }

        if (v instanceof FlipTransitionViews) {
            FlipTransitionViews container = (FlipTransitionViews) v;
            int pos = -container.getCurrentViewIndex();
            List<FlippingContainer> children = container.getFlippableViews();
            int n = children.size();
            for (int i = 0; i < n; ++i, ++pos) {
                applyFlipStateWithIndex(children.get(i), flipUp, pos);
            }
        } else if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            int n = vg.getChildCount();
            for (int i = 0; i < n; ++i) {
                applyFlipState(vg.getChildAt(i), flipUp);
            }
        }
    }

    /**
     * Passes the same relative index to the view and all its descendants; nested flip containers
     * are not indexed again here.
     */
    public static void applyFlipStateWithIndex(View v, boolean flipUp, int relativeViewIndex) {
        if (v instanceof FLViewIntf) {
            ((FLViewIntf)v).onPageOffsetChange(flipUp, relativeViewIndex);
        }

        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            int n = vg.getChildCount();
            for (int i = 0; i < n; ++i) {
                applyFlipStateWithIndex(vg.getChildAt(i), flipUp, relativeViewIndex);
            }
        }
    }

    /**
     * The index is a page offset from the current page. Offset 0 is always allowed; any other
     * offset is allowed only on forward flips, within a window set by platform and form factor.
     * API 16 and up gives -3..5 on phones and -1..3 on tablets; older releases give -1..3 on
     * phones and -1..1 on tablets. For example, a forward flip to 4 on an API 16 phone is allowed,
     * while a backward flip to -1 is not.
     */
    public static boolean isPageIndexAllowed(boolean flippingForward, int index) {
        int minPosition;
        int maxPosition;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            maxPosition = 5;
            if (FlipboardApplication.instance.tabletMode) {
                minPosition = -1;
                maxPosition = 3;
            } else {
                minPosition = -3;
            }
        } else {
            maxPosition = 3;
            minPosition = -1;
            if (FlipboardApplication.instance.tabletMode) {
                maxPosition = 1;
            }
        }
        boolean allowed = false;
        if (flippingForward) {
            allowed = index >= minPosition && index <= maxPosition;
        }
        if (index == 0) {
            allowed = true;
        }
        return allowed;
    }

    /**
     * Falls back to a random UUID when the platform id is missing or equals the single fixed value
     * checked here. The fallback is not stored, so each such call returns a different id; a caller
     * that needs a stable id must keep the first result.
     */
    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        if (androidId == null || androidId.equals("9774d56d682e549c")) {
            androidId = UUID.randomUUID().toString();
        }
        return androidId;
    }

    /**
     * Compares the event's coordinates with the view's frame in its parent, so the event must
     * already be in the parent's coordinate space. Points on the edges count as inside.
     */
    public static boolean isEventInView(MotionEvent e, View v) {
        return e.getX() >= v.getLeft() && e.getX() <= v.getRight() && e.getY() >= v.getTop() && e.getY() <= v.getBottom();
    }

    public static void logRequest(HttpRequest request) {
        RequestLine requestLine = request.getRequestLine();
        // the collected values are not written anywhere
        Object[] requestInfo = {requestLine.getMethod(), requestLine.getUri(), requestLine.getProtocolVersion()};

        Header[] headers = request.getAllHeaders();
        for (Header header : headers) {
            Object[] headerInfo = {header.getName(), header.getValue()};
        }
    }

    public static void logResponse(HttpResponse response) {
        StatusLine statusLine = response.getStatusLine();
        // the collected values are not written anywhere
        Object[] statusInfo = {statusLine.getProtocolVersion(), statusLine.getStatusCode(), statusLine.getReasonPhrase()};

        Header[] headers = response.getAllHeaders();
        for (Header header : headers) {
            Object[] headerInfo = {header.getName(), header.getValue()};
        }
    }

    /**
     * Rounds by adding 0.5 before truncating: 10.3 dp at density 2.0 is 20.6 + 0.5, giving 21 px.
     * Negative inputs do not round to nearest, because the cast truncates toward zero.
     */
    public static int dpToPx(float dp, Context context){
        Resources r = context.getResources();
        return (int) (dp * r.getDisplayMetrics().density + 0.5f);
    }

    /**
     * Inverse of dpToPx with the same rounding: 46 px at density 1.5 is about 30.67 + 0.5, giving
     * 31 dp.
     */
    public static int pxToDp(int px, Context context){
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int) ((float) px / dm.density + 0.5f);
    }

    /**
     * Read by the screen-size getters without a null check, so it must hold the display's metrics
     * before any of them is called.
     */
    public static DisplayMetrics displayMetrics;

    /**
     * Bytes per pixel for memory estimates. Null, and any config not listed, count as 4, the
     * widest case.
     */
    public static int getBytesPerPixel(Bitmap.Config config) {
        if (config == null) {
            return 4;
        }

        switch (config) {
            case ALPHA_8:
                return 1;

            case RGB_565:
            case ARGB_4444:
                return 2;

            case ARGB_8888:
                return 4;

            default:
                return 4;
        }
    }

    /**
     * Finds handlers for viewing the URL and keeps only those whose matched intent filter declares
     * more than one data path. None gives null, so callers must handle a missing intent. One gives
     * an explicit intent for that activity. Several give a chooser whose main target is the first
     * match and whose extra initial intents are the rest, each a fresh VIEW intent for the same
     * URL.
     */
    public static Intent createBrowseIntent(Context context, String url) {
        Intent intent = null;
        Intent webIntent = new Intent(Intent.ACTION_VIEW);
        webIntent.setData(Uri.parse(url));

        // GET_RESOLVED_FILTER is what fills ResolveInfo.filter; without it every filter would be
        // null and no handler would pass the check below.
        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(webIntent,
                PackageManager.MATCH_DEFAULT_ONLY | PackageManager.GET_RESOLVED_FILTER);
        List<ResolveInfo> filteredInfos = new ArrayList<ResolveInfo>();

        for (ResolveInfo info : infos) {
            IntentFilter filter = info.filter;
            if (filter != null) {
                int countDataPaths = filter.countDataPaths();
                if (countDataPaths > 1) {
                    filteredInfos.add(info);
                }
            }
        }

        switch (filteredInfos.size()) {
            case 0:
                break;
            case 1:
                intent = webIntent;
                intent.setComponent(new ComponentName(filteredInfos.get(0).activityInfo.packageName, filteredInfos.get(0).activityInfo.name));
                break;
            default:
                intent = webIntent;
                intent.setComponent(new ComponentName(filteredInfos.get(0).activityInfo.packageName, filteredInfos.get(0).activityInfo.name));

                // Holds the matches after the first, since the first is already the chooser's
                // target.
                Intent[] iArray = new Intent[filteredInfos.size() - 1];
                for (int idx = 1; idx < filteredInfos.size(); idx++) {
                    Intent ai = new Intent(Intent.ACTION_VIEW);
                    ai.setData(Uri.parse(url));
                    ai.setComponent(new ComponentName(filteredInfos.get(idx).activityInfo.packageName, filteredInfos.get(idx).activityInfo.name));
                    iArray[idx - 1] = ai;
                }

                intent = Intent.createChooser(intent, context.getString(2131493682));
                intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, iArray);
                break;
        }

        return intent;
    }

    public static boolean isIntentResolvable(Context context, Intent intent) {
        return context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
    }

    /**
     * Opens the in-app detail screen on the URL. The sid extra is added only when a referring
     * section id is given.
     */
    public static void openDetailActivity(Context context, String url, String referringSID) {
        Intent intent = new Intent(context, DetailActivityStayOnRotation.class);
        intent.putExtra("detail_open_url", url);

        if (referringSID != null) {
            intent.putExtra("sid", referringSID);
        }

        context.startActivity(intent);
    }

    /**
     * Request code 101 lets the caller recognise this screen's answer in onActivityResult. Wide
     * viewport is turned off for this launch.
     */
    public static void openDetailActivityForResult(Activity context, String url) {
        Intent intent = new Intent(context, DetailActivityStayOnRotation.class);
        intent.putExtra("detail_open_url", url);
        intent.putExtra("use_wide_viewport", false);
        context.startActivityForResult(intent, 101);
    }

    public static void openFlipmagArticle(Context context, String articleId) {
        Intent intent = new Intent(context, DetailActivityStayOnRotation.class);
        intent.putExtra("flipmag_load_article", articleId);
        context.startActivity(intent);
    }

    /**
     * Two minutes in milliseconds: beyond this gap the newer of two fixes wins outright.
     */
    private static final int TWO_MINUTES = 1000 * 60 * 2;

    /**
     * Determines whether one Location reading is better than the current Location fix
     *
     * @param location            The new Location that you want to evaluate
     * @param currentBestLocation The current Location fix, to which you want to compare the new one
     * @return The better Location object based on recency and accuracy.
     */
    public static Location getBetterLocation(Location location, Location currentBestLocation) {
        // When both arguments are null, the result is null.
        if (currentBestLocation == null) {
            // A new location is always better than no location
            return location;
        } else if (location == null) {
            return currentBestLocation;
        }

        // Check whether the new location fix is newer or older
        long timeDelta = location.getTime() - currentBestLocation.getTime();
        boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
        boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
        boolean isNewer = timeDelta > 0;

        // If it's been more than two minutes since the current location, use the new location
        if (isSignificantlyNewer) {
            return location;
            // If the new location is more than two minutes older, it must be worse
        } else if (isSignificantlyOlder) {
            return currentBestLocation;
        }

        // Check whether the new location fix is more or less accurate
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;

        // Check if the old and new location are from the same provider
        boolean isFromSameProvider;
        String a = location.getProvider();
        String b = currentBestLocation.getProvider();
        // Two missing providers count as the same provider.
        if (a == null) {
            isFromSameProvider = b == null;
        } else {
            isFromSameProvider = a.equals(b);
        }

        // Determine location quality using a combination of timeliness and accuracy
        if (isMoreAccurate) {
            return location;
        } else if (isNewer && !isLessAccurate) {
            return location;
        } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
            return location;
        }
        return currentBestLocation;
    }

    /**
     * Animate a view
     *
     * @param view          The view to animate
     * @param to            The target rect for the animation
     * @param animeTime     How long should the animation run
     * @param defaultLeftRight Passed on to the move animation
     */
    public static void animateToRect(View view, Rect to, int animeTime, Rect defaultLeftRight) {
        animateToRectAndRun(view, to, animeTime, defaultLeftRight, null);
    }

    /**
     * Only a move of the top-left corner is animated. When the corner already matches, a size
     * change is applied at once by laying the view out at the full target rect. In that case the
     * runnable is handed to runOnMainThread instead of the animation.
     */
    public static void animateToRectAndRun(View view, Rect to, int animeTime, Rect defaultLeftRight, Runnable r) {
        int viewPositionX = view.getLeft();
        int viewPositionY = view.getTop();
        if (viewPositionX != to.left || viewPositionY != to.top) {
            // set up animations
            new FLAnimation$Move(view, animeTime, to, defaultLeftRight, r);
        } else {
            view.layout(to.left, to.top, to.right, to.bottom);
            if (r != null) {
                FlipboardManager.instance.runOnMainThread(r);
            }
        }
    }

    /**
     * Walks up from view until it reaches container, so a view counts as its own descendant.
     * Reaching a non-View parent, or null, ends the walk with false.
     */
    public static boolean isDescendantOf(View container, View view) {
        while (view != container) {
            ViewParent parent = view.getParent();
            if (!(parent instanceof View)) {
                return false;
            }
            view = (View) parent;
        }
        return true;
    }

    public static String getMeasureSpecModeName(int mode) {
        String s;

        switch (mode) {
            case View.MeasureSpec.AT_MOST:
                s = "at_most";
                break;
            case View.MeasureSpec.EXACTLY:
                s = "exactly";
                break;
            case View.MeasureSpec.UNSPECIFIED:
                s = "unspecified";
                break;
            default:
                s = "unknown";
        }

        return s;
    }

    /**
     * Uses the time stored for the classes.dex entry inside the installed package file as the
     * build time. Any failure, including a missing entry, is logged and gives "unknown". The zip
     * is closed in the finally block even when formatting fails.
     */
    public static String getBuildDate(Context ctx) {
        ZipFile zf;
        try {
            ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), 0);
            zf = new ZipFile(ai.sourceDir);
            try {
                ZipEntry ze = zf.getEntry("classes.dex");
                return new SimpleDateFormat("yyyy-MM-dd HH:mm, Z").format(new Date(ze.getTime()));
            } finally {
                zf.close();
            }
        } catch (Exception e) {
            Log.mainLog.errorException(e);
        }

        return "unknown";
    }

    /**
     * Depth-first and pre-order: each child reaches the callback before its own children, and the
     * parent itself never does. The callback must not add or remove children of a group being
     * walked, because the child count is read once before each loop.
     */
    public static void forEachChildView(ViewGroup parent, Callback<View> callback) {
        int n = parent.getChildCount();
        for (int i = 0; i < n; ++i) {
            View v = parent.getChildAt(i);
            callback.call(v);
            if (v instanceof ViewGroup) {
                forEachChildView((ViewGroup)v, callback);
            }
        }
    }

    /**
     * Same walk as forEachChildView, but only views of the given class, subclasses included, reach
     * the callback. The search continues inside matching views too.
     */
    public static <T extends View> void forEachChildOfType(ViewGroup parent, Class<T> viewClass, Callback<T> callback) {
        int n = parent.getChildCount();
        for (int i = 0; i < n; ++i) {
            View v = parent.getChildAt(i);
            if (viewClass.isInstance(v)) {
                callback.call((T)v);
            }
            if (v instanceof ViewGroup) {
                forEachChildOfType((ViewGroup)v, viewClass, callback);
            }
        }
    }

    /**
     * Starts at v's parent, so v itself never matches, and calls back on the nearest ancestor of
     * the class, then stops. v must be a ViewGroup. If it is not, or if the walk reaches a
     * non-ViewGroup View or the top of the hierarchy, only a warning is logged.
     */
    public static <T extends View> void callAncestorOfType(View v, Class<T> viewClass, Callback<T> callback) {
        ViewGroup parent;
        View grandparent;

        if (!(v instanceof ViewGroup)) {
            Log.mainLog.warn("Could not find view ancestor of type %s for %s", viewClass.getName(), v);
            return;
        }

        parent = (ViewGroup)v;
        while (parent.getParent() instanceof View && (grandparent = (View)parent.getParent()) != null) {
            if (viewClass.isInstance(grandparent)) {
                callback.call((T)grandparent);
                return;
            }
            if (grandparent instanceof ViewGroup) {
                parent = (ViewGroup)grandparent;
            } else {
                break;
            }
        }

        Log.mainLog.warn("Could not find view ancestor of type %s for %s", viewClass.getName(), v);
    }

    /**
     * Returns the nearest strict ancestor of the given class, or null. Unlike callAncestorOfType,
     * it accepts any view and also tests the topmost non-View parent before stopping.
     */
    public static <T extends  View> T findAncestorOfType(View v, Class<T> viewClass) {
        View parent = v;
        ViewParent grandparent;
        while ((grandparent = parent.getParent()) != null) {
            if (viewClass.isInstance(grandparent)) {
                return (T)grandparent;
            }
            if (grandparent instanceof View) {
                parent = (View)grandparent;
            } else {
                break;
            }
        }
        return null;
    }

    /**
     * Views whose context is not a FlipboardActivity are reported as active.
     */
    public static boolean isHostActivityActive(View v) {
        Context context = v.getContext();
        if (context instanceof FlipboardActivity) {
            FlipboardActivity a = (FlipboardActivity) context;
            return a.resumed;
        }
        return true;
    }

    /**
     * Turns a picked image URI into a file path. Old gallery provider URIs are first rewritten to
     * the other gallery authority. The media DATA column is then queried: an empty result gives
     * null, and a null cursor falls back to the URI's own path. When no path comes out, the image
     * is decoded from the stream and saved to the shared cache file, whose path is returned.
     */
    public static String getImagePathFromUri(Uri uri, Activity a) {
        if(uri != null) {
            String attachPath;
            Cursor cursor;
            if(uri.toString().startsWith("content://com.android.gallery3d.provider")) {
                uri = Uri.parse(uri.toString().replace("com.android.gallery3d", "com.google.android.gallery3d"));
            }

            // managedQuery ties the cursor to the activity's lifecycle, so the cursor is not
            // closed here.
            cursor = a.managedQuery(uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
            if(cursor != null) {
                // Normal case
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                cursor.moveToFirst();

                if(cursor.getCount() == 0) {
                    return null;
                }
                attachPath = cursor.getString(column_index);

            } else {
                attachPath = uri.getPath();
            }

            if(attachPath == null) {
                try {
                    InputStream stream = a.getContentResolver().openInputStream(uri);
                    Bitmap bitmap = BitmapFactory.decodeStream(stream);
                    if(bitmap != null) {
                        // No EXIF is passed, so the saved copy carries none of the source's tags.
                        // A stream that does not decode leaves the path null.
                        attachPath = saveShareImage(a, bitmap, null);
                    }
                } catch (IOException iox) {
                    Log.mainLog.warn("Error sharing image to somewhere else, %s", iox);
                }
            }

            return attachPath;
        }

        return null;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static String saveShareImage(Context context, Bitmap bitmap, ExifInterface ei) throws IOException {
        File cacheDir = context.getCacheDir();
        StringBuilder fileName = new StringBuilder(cacheDir.getAbsolutePath());

        // A separator is added only when the path does not already end with one.
        if(fileName.charAt(fileName.length() - 1) != '/') {
            fileName.append("/");
        }

        fileName.append("share_image.jpg");

        File file = new File(fileName.toString());
        file.delete();
        file.createNewFile();
        ViewScreenshotCreator.saveBitmap(bitmap, file);
        bitmap.recycle();

        if(ei != null) {
            ExifInterface newEi = new ExifInterface(file.getAbsolutePath());
            List<String> attribs = new ArrayList<String>();
            attribs.add("FNumber");
            attribs.add("ExposureTime");
            attribs.add("ISOSpeedRatings");
            attribs.add("GPSAltitude");
            attribs.add("GPSAltitudeRef");
            attribs.add("DateTime");
            attribs.add("Flash");
            attribs.add("FocalLength");
            attribs.add("GPSDateStamp");
            attribs.add("GPSLatitude");
            attribs.add("GPSLatitudeRef");
            attribs.add("GPSLongitude");
            attribs.add("GPSLongitudeRef");
            attribs.add("GPSProcessingMethod");
            attribs.add("GPSTimeStamp");
            attribs.add("ImageLength");
            attribs.add("ImageWidth");
            attribs.add("Make");
            attribs.add("Model");
            attribs.add("Orientation");
            attribs.add("WhiteBalance");

            copyExifAttributes(ei, newEi, attribs);
        }

        return file.getAbsolutePath();
    }

    /**
     * Tags absent from the source are skipped, not cleared. saveAttributes then rewrites the
     * destination file once for all of them.
     */
    private static void copyExifAttributes(ExifInterface source, ExifInterface dest, List<String> attribs) throws IOException {
        for(String attrib : attribs) {
            String data = source.getAttribute(attrib);
            if(data != null) {
                dest.setAttribute(attrib, data);
            }
        }

        dest.saveAttributes();
    }

    /**
     * Returns true when isScreenOn reports false.
     */
    public static boolean isScreenOff(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return !pm.isScreenOn();
    }

    /**
     * The text object must be a View, or the cast throws ClassCastException.
     */
    public static void setTextVisibility(FLTextIntf text, int streamTeaserVisibility) {
        setVisibilityIfChanged((View) text, streamTeaserVisibility);
    }

    /**
     * Calls setVisibility only on a real change, so repeated calls with the same value do nothing.
     */
    public static void setVisibilityIfChanged(View v, int visibility) {
        if (v.getVisibility() != visibility) {
            v.setVisibility(visibility);
        }
    }

    /**
     * Copies given html text verbatim, except turns each <a href...> to app's
     * custom URL clickable text
     *
     * @param textView      TextView
     * @param htmlText      Original html (as string)
     */
	public static void setHtmlText(TextView textView, String htmlText) {
		Spanned html = Html.fromHtml(htmlText);
		textView.setText(html);

		// set custom actions to links
        if (html.length() > 0) {
            URLSpan[] urls = html.getSpans(0, html.length() - 1,
                    URLSpan.class);
            if (urls.length > 0) {
                // Each pass copies the TextView's current text, removes the framework link span,
                // puts a FlURLSpan over the same range and sets the copy back. Later passes
                // therefore build on the earlier replacements.
                for (URLSpan span : urls) {
                    int start = html.getSpanStart(span);
                    int end = html.getSpanEnd(span);
                    FlURLSpan fspan = new FlURLSpan(span.getURL());
                    SpannableString str = new SpannableString(
							textView.getText());
					str.removeSpan(span);
					str.setSpan(fspan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					textView.setText(str);
				}
				// LinkMovementMethod routes taps on the text to the spans' click handling. It is
				// set once, after all replacements.
				textView.setMovementMethod(LinkMovementMethod.getInstance());
			}
		}
	}

    /**
     * Returns filename of resized file. If not resized, returns originalPath
     * @param path              Original (large) image file path
     * @param targetImageSize   Target pixel count to scale to
     * @throws IOException
     */
    public static String resizeImageFile(Context context, String path, int targetImageSize) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // The first decode reads only the bounds. The pixel ratio uses integer division, so a file
        // is resized only when it has at least twice the target: 4000 by 3000 against 3,000,000
        // gives 4, each side is divided by 2, and the result is 2000 by 1500. A ratio of 1.9
        // truncates to 1 and the original path comes back. A target of zero throws
        // ArithmeticException.
        int totalPixels = (options.outWidth * options.outHeight);
        double div = totalPixels / targetImageSize;

        if( div > 1) {
            Bitmap origBitmap = BitmapFactory.decodeFile(path);
            ExifInterface ei = new ExifInterface(path);
            // Dividing each side by the square root shrinks the area by div while keeping the
            // aspect ratio.
            double dim = Math.sqrt(div);
            int tWidth = (int)(options.outWidth / dim);
            int tHeight = (int)(options.outHeight / dim);
            Bitmap newBmp = Bitmap.createScaledBitmap(origBitmap, tWidth, tHeight, true);
            origBitmap.recycle();
            return saveShareImage(context, newBmp, ei);
        }

        return path;
    }

    /**
     * @return true if the device language is English or the checked string resource
     *         differs from its English text, otherwise false
     */
    public static boolean isEnglishLocale(){
        String twitterLang = FlipboardApplication.instance.getString(2131493000);
        if(Locale.getDefault().getLanguage().equals("en") || !twitterLang.equals("All text and attachments will be removed.")) return true;
        return false;
    }

    /**
     * Keeps 24 core threads. Threads 25 to 32 start only once the 192-slot queue is full, and they
     * end after one idle second. With 32 threads busy and 192 tasks waiting, a further task is
     * rejected by the default handler, which throws RejectedExecutionException.
     */
    public static Executor createThreadPool() {
        LinkedBlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>(192);
        ThreadFactory threadFactory = new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                // Every thread gets the same name, so threads from this pool cannot be told apart
                // by name.
                return new Thread(runnable, "thread pool");
            }
        };

        return new ThreadPoolExecutor(24, 32, 1, TimeUnit.SECONDS, taskQueue, threadFactory);
    }

    // enable smooth text rendering for given paint
    @TargetApi(14)
    public static void enableSmoothText(Paint paint) {
        // Adds anti-aliasing to the existing flags instead of replacing them. setHinting needs API
        // 14, as the annotation marks.
        paint.setFlags(paint.getFlags() | Paint.ANTI_ALIAS_FLAG);
        paint.setHinting(Paint.HINTING_ON);
    }

    /**
     * The top of the visible window frame, which equals the status bar's height while the bar is
     * shown.
     */
    public static int getStatusBarHeight(Activity activity) {
        Rect r = new Rect();
        Window w = activity.getWindow();
        w.getDecorView().getWindowVisibleDisplayFrame(r);
        return r.top;
    }

    /**
     * API 17 and up gives the full size including system decorations. Older releases try the
     * hidden raw width and height methods by reflection; when those fail, the error is logged and
     * the point stays 0 by 0.
     */
    @TargetApi(17)
    public static Point getRealDisplaySize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point result = new Point();
        if (Build.VERSION.SDK_INT >= 17) {
            display.getRealSize(result);
        } else {
            // before API level 17
            try {
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                result.x = (Integer)mGetRawW.invoke(display);
                result.y = (Integer)mGetRawH.invoke(display);
            } catch (Exception ex) {
                Log.mainLog.errorException(ex);
            }
        }
        return result;
    }

    public static void openUri(Context context, Uri uri) {
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(i);
    }

    /**
     * Only language codes starting with "ar" count, and only on phones; tablets, and API levels
     * below 17, always get false.
     */
    public static boolean isRtlLocale() {
        if (Build.VERSION.SDK_INT >= 17) {
            return Locale.getDefault().getLanguage().startsWith("ar") && FlipboardApplication.instance.tabletMode == false;
        }
        return false;
    }

    /**
     * Same test, with API 16 as the threshold.
     */
    public static boolean isRtlLocaleLegacy() {
        if (Build.VERSION.SDK_INT >= 16) {
            return Locale.getDefault().getLanguage().startsWith("ar") && FlipboardApplication.instance.tabletMode == false;
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void copyToClipboard(String text) {
        ClipboardManager clipboard =
                (ClipboardManager) FlipboardApplication.instance
                        .getApplicationContext()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("From Reader App", text);
        clipboard.setPrimaryClip(clip);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void applyPreferences(SharedPreferences.Editor editor) {
        // apply writes in the background instead of blocking the way commit does.
        editor.apply();
    }

    public static void sendSyncUserBroadcast(String userid, String tuuid, String serviceName) {
        // The login case, sent with action id 1.
        sendSyncUserBroadcastWithLogout(userid, tuuid, serviceName, false);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public static void sendSyncUserBroadcastWithLogout(final String userid, final String tuuid, final String serviceName, final boolean logout) {
        Intent intent = new Intent("flipboard.app.broadcast.SYNC_USER_CHANGE");

        intent.putExtra("uid", userid);
        intent.putExtra("tuuid", tuuid);
        intent.putExtra("service_name", serviceName);
        intent.putExtra("sstream.api.action.id", logout == true ? 0 : 1);
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

        String accessToken = FlipboardManager.instance.oauthToken;
        String refreshToken = FlipboardManager.instance.oauthSecret;

        if (refreshToken != null && accessToken != null) {
            intent.putExtra("sstream.api.access.token", accessToken);
            // When a token is missing, and the user id is set and not "0", API tokens are also
            // requested. On success the whole method runs again, so receivers can get the
            // broadcast twice, the first time without tokens.
            intent.putExtra("sstream.api.refresh.token", refreshToken);
        } else if (userid != null && !userid.equals("0")) {
            // no tokens yet: request them, then broadcast again
            Log.logToApi(Log$Level.DEBUG, "Send request to fetch api accesstoken from flap (uid is %s)", userid);
            FlipboardManager.instance.getApiToken(new Flap$JSONResultObserver() {
                @Override
                public void onResult(FLObject tokens) {
                    sendSyncUserBroadcastWithLogout(userid, tuuid, serviceName, logout);
                }

                @Override
                public void onError(String message) {
                    // the broadcast without tokens has gone out already
                }
            });
        }

        for (String packageName : syncPackageNames) {
            intent.setPackage(packageName);
            FlipboardApplication.instance.sendBroadcast(intent, "sstream.app.broadcast.SYNC_USER");
            Log.logToApi(Log$Level.DEBUG, "Broadcast sync intent to api lib package %s [userid: %s]  [service: %s]  [logout: %s] [accessToken: %s]  [refreshToken: %s]",
                    packageName,
                    userid,
                    serviceName,
                    logout,
                    Log.maskLast(6, accessToken),
                    Log.maskLast(6, refreshToken));
        }
    }

    /**
     * Linear scan of all installed packages, matching the name exactly and case-sensitively.
     */
    public static boolean isPackageInstalled(String _packageName) {
        List<PackageInfo> packages = FlipboardApplication.instance.getApplicationContext()
                .getPackageManager().getInstalledPackages(0);
        for (PackageInfo pkg : packages) {
            if (pkg.packageName.equals(_packageName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the first Google account name containing an email address, reduced to the matched
     * part, or null. Any Throwable from the account lookup also gives null.
     */
    public static String getGoogleAccountEmail() {
        String email = null;

        try {
            Account[] accounts = AccountManager.get(FlipboardApplication.instance).getAccountsByType("com.google");
            for (Account account : accounts) {
                String possibleEmail = account.name;
                Matcher matcher = Patterns.EMAIL_ADDRESS.matcher(possibleEmail);
                if (matcher.find()) {
                    email = matcher.group();
                    break;
                }
            }
        } catch (Throwable t) {
            // ignored
        }

        return email;
    }


    @SuppressWarnings("rawtypes")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void executeTaskOnPool(AsyncTask p) {
        p.executeOnExecutor(FlipboardManager.executor);
    }

    /**
     * Checks the calling process's permission during an incoming IPC, or this app's own permission
     * otherwise.
     */
    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns null, not a plain string, when the text holds no link, so callers must fall back to
     * the raw text. The SpannableString is created only at the first match, and every match gets a
     * FlURLSpan drawn in one fixed color resource.
     */
    public static SpannableString linkify(String text) {
        SpannableString result = null;
        final int color = FlipboardApplication.instance.getResources().getColor(2131230833);
        Matcher m = urlPattern.matcher(text);
        while (m.find()) {
            final String url = m.group();
            if (result == null) {
                result = new SpannableString(text);
            }
            result.setSpan(new FlURLSpan(url) {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(color);
                }
            }, m.start(), m.end(), 0);
        }
        return result;
    }

    public static boolean getConfigBoolean() {
        try {
            // A missing resource gives true.
            return FlipboardApplication.instance.getResources().getBoolean(2131165188);
        } catch(Resources.NotFoundException nfx) {
            return true;
        }
    }

    /**
     * Sends a magazine-creation usage event in the background. The title, minus any leading
     * "auth/", is sent as the magazine id, so "auth/abc" becomes "abc". A magazine type of
     * "default_" plus the key, lowercased and without spaces, is added only for followed
     * magazines.
     */
    public static void logMagazineUsage(final Magazine mag, final String navFrom) {
        UsageEventV2 event = new UsageEventV2(UsageEventV2$EventAction.create, UsageEventV2$EventCategory.magazine);
        String origId = mag.magazineTitle;
        if(origId != null && origId.startsWith("auth/")) {
            origId = origId.substring(5);
        }
        if(mag.isFollowing) {
            String magType = joinLowerCase("default_", mag.magazineKey);
            event.setCommonValue(UsageEventV2$CommonEventData.magazine_type, magType);
        }
        event.setCommonValue(UsageEventV2$CommonEventData.magazine_id, origId);
        event.setCommonValue(UsageEventV2$CommonEventData.magazine_category, mag.magazineFeedUrl);
        event.setCommonValue(UsageEventV2$CommonEventData.magazine_name, mag.magazineKey);
        event.setCommonValue(UsageEventV2$CommonEventData.type, mag.isPublic() ? UsageEventV2$EventDataType.public_mag : UsageEventV2$EventDataType.private_mag);
        event.setCommonValue(UsageEventV2$CommonEventData.nav_from, navFrom);
        event.sendInBackground();
    }

    /**
     * Fills a new ARGB bitmap of the mask's size with the color, then draws the mask with DST_IN.
     * That keeps the color only where the mask is opaque, with its alpha taken from the mask.
     * Filtering is off because the mask is drawn one to one at its own size.
     */
    public static Bitmap createMaskedBitmap(int maskResId, int color) {
        Canvas canvas = new Canvas();

        Bitmap source = BitmapFactory.decodeResource(FlipboardApplication.instance.getResources(), maskResId);

        Bitmap img = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.setBitmap(img);

        Paint paint = new Paint();
        paint.setFilterBitmap(false);
        canvas.drawColor(color);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(source, 0, 0, paint);
        paint.setXfermode(null);

        return img;
    }

    /**
     * Does nothing for a null activity or when no view has focus, because the window token comes
     * from the focused view.
     */
    public static void hideKeyboard(Activity context) {
        if (context != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = context.getCurrentFocus();
            if (view != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Tries the public default-user-agent call on API 17 and up, then the hidden classic WebView
     * classes by reflection. When both fail, it counts a usage event. A value once found is cached
     * for the life of the process.
     */
    public static String getUserAgent(Context context) {
        if (userAgent == null) {
            // try fetching default useragent on jellybean
            boolean tryFetchDefaultUserAgent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;

            if (tryFetchDefaultUserAgent) {
                try {
                    userAgent = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) ?
                                    WebSettings.getDefaultUserAgent(context) : null;
                } catch (Exception e) {
                    Log.mainLog.warnException(e);
                }
            }

            if (userAgent == null) {
                // Reached on older releases, and also when the public call threw or returned null.
                userAgent = getUserAgentViaReflection(context);
            }

            if (userAgent == null) {
                UsageEvent.logCount("unwanted.defaultUserAgent_null");
            }
        }

        return userAgent;
    }

    @TargetApi(7)
    private static String getUserAgentViaReflection(Context context) {
        String userAgent = null;
        Constructor<?> constructor = null;
        try {
            Class<?> webSettingsClassicClass = Class.forName("android.webkit.WebSettingsClassic");
            Class<?> webViewClassicClass = Class.forName("android.webkit.WebViewClassic");
            Constructor<?> constructor2 = webSettingsClassicClass.getDeclaredConstructor(
                    Context.class, webViewClassicClass);
            constructor = constructor2;
            constructor.setAccessible(true);
            try {
                Method getUserAgentString = webSettingsClassicClass.getMethod("getUserAgentString");
                Object webViewObject = constructor.newInstance(context, null);
                userAgent = (String) getUserAgentString.invoke(webViewObject);
            } catch (Throwable t) {
                constructor.setAccessible(false);
                throw t;
            }
        } catch (Exception e) {
            return userAgent;
        }

        try {
            constructor.setAccessible(false);
        } catch (Exception e) {
            ;
        }

        return userAgent;
    }


    /**
     * True on a television (leanback UI), where there is no touch screen to long-press on.
     */
    public static boolean isINTV() {
        // A missing UiModeManager counts as not a television.
        UiModeManager uiModeManager = (UiModeManager) FlipboardApplication.instance.getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /**
     * The directory that holds the download cache: "internal" is the app's cache directory,
     * "external" the app's cache directory on external storage (null while that is not mounted).
     * Any other location gives null.
     */
    public static File getCacheRoot(Context context, String location) {
        if ("internal".equals(location)) {
            return context.getCacheDir();
        } else if ("external".equals(location)) {
            return context.getExternalCacheDir();
        }
        return null;
    }

    /** Writes a request's line and headers to the log. */
    public static void describeRequest(HttpRequest request) {
        // Logs at warn level, with each header on its own indented line.
        StringBuilder text = new StringBuilder("request: ").append(request.getRequestLine());
        for (Header header : request.getAllHeaders()) {
            text.append("\n  ").append(header.getName()).append(": ").append(header.getValue());
        }
        Log.mainLog.warn("%s", text);
    }

    /** Writes a response's status line and headers to the log. */
    public static void describeResponse(HttpResponse response) {
        StringBuilder text = new StringBuilder("response: ").append(response.getStatusLine());
        for (Header header : response.getAllHeaders()) {
            text.append("\n  ").append(header.getName()).append(": ").append(header.getValue());
        }
        Log.mainLog.warn("%s", text);
    }

    /**
     * Icons of the attribution buttons, by drawable name, each with an "_inverted" variant for
     * dark backgrounds. A name the resources lack gives 0 (no icon).
     */
    public static int getCommentIcon(ConfigService service, boolean inverted) {
        return getDrawableId("attribution_comment", inverted);
    }

    /**
     * The like icon in the service's style (thumbs up unless it names heart, star or plus one):
     * "like_STYLE_liked" when the user likes the item, else "like_STYLE_empty" while nobody does,
     * else "like_STYLE"; a variant the resources lack falls back to "like_STYLE".
     */
    public static int getLikeIcon(ConfigService service, boolean inverted, boolean active, boolean positive) {
        String style = service != null && service.likeIconStyle != null ? service.likeIconStyle : "thumbsUp";
        // The style is lowercased, so "plusOne" gives the base "like_plusone". With active and
        // positive both false, it tries "like_plusone_empty", or the "_inverted" form, and falls
        // back to "like_plusone" when the resources lack it. A null service is allowed and uses
        // thumbsUp.
        String base = "like_" + style.toLowerCase(Locale.US);
        int id = 0;
        if (active) {
            id = getDrawableId(base + "_liked", inverted);
        } else if (!positive) {
            id = getDrawableId(base + "_empty", inverted);
        }
        return id != 0 ? id : getDrawableId(base, inverted);
    }

    public static int getShareIcon(ConfigService service, boolean inverted) {
        return getDrawableId("attribution_share", inverted);
    }

    public static int getFlipIcon(boolean inverted) {
        return getDrawableId("attribution_flip", inverted);
    }

    public static int getAuthorIcon(boolean inverted) {
        return getDrawableId("attribution_author", inverted);
    }

    /**
     * Looks the drawable up by name in this package on every call; the inverted form appends
     * "_inverted" to the whole name. A missing name returns 0.
     */
    private static int getDrawableId(String name, boolean inverted) {
        Context context = FlipboardApplication.instance;
        return context.getResources().getIdentifier(inverted ? name + "_inverted" : name, "drawable", context.getPackageName());
    }
}
