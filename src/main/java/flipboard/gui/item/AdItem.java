/*
 * Shows one ad image at the view's size, maps the ad's hot spots from asset pixels to view
 * coordinates, and optionally binds an AdButtonGroup. loadAsset must run before bind, because it
 * picks the asset and builds the hot spot rectangles, and bind asserts the asset is set.
 * onTouchEvent follows a press from down to up and, unless a swipe is in progress, reports the
 * click for the hot spot under the finger. It then plays the video or opens the hot spot's link.
 * bind passes the videoInfo held at that moment to the button group.
 */
package flipboard.gui.item;

import flipboard.objs.Ad$Asset;
import flipboard.objs.Ad$HotSpot;
import flipboard.objs.Ad$ButtonInfo;
import flipboard.objs.Ad$VideoInfo;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLRelativeLayout;
import flipboard.objs.Ad;
import flipboard.objs.FeedItem;
import flipboard.service.FLAdManager;
import flipboard.service.FLAdManager$AdAsset;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.VideoUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdItem extends FLRelativeLayout implements TabletItem {
    /**
     * Keyed by rectangles in view coordinates. It stays null until an asset with hot spots is
     * loaded.
     */
    private Map<RectF, Ad$HotSpot> hotSpots;
    FeedItem item;
    Ad$Asset asset;
    FLImageView image;
    boolean touching;
    private Section section;
    private List<String> trackingUrls;
    private Ad$ButtonInfo buttonInfo;
    private AdButtonGroup buttonGroup;
    /**
     * Shared by all instances; fills hot spot rectangles in translucent red when
     * FLAdManager.showHitRectsForAds is true.
     */
    private static final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Ad$VideoInfo videoInfo;

    static {
        highlightPaint.setColor(Color.RED);
        highlightPaint.setAlpha(100);
        highlightPaint.setStrokeWidth(2);
        highlightPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    public AdItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipToPadding(false);
        setWillNotDraw(false);
    }

    public final void loadAsset(FLAdManager$AdAsset aa, int width, int height) {
        this.trackingUrls = aa.ad.clickTrackingUrls;
        // Also writes the chosen asset back into aa, so the caller sees the same choice.
        aa.asset = aa.ad.getAssetForSize(width, height);
        asset = aa.asset;
        Ad ad = aa.ad;
        Ad$Asset bestAsset = aa.asset;

        buttonInfo = ad.buttonInfo;

        if (bestAsset.hotSpots != null) {
            int outputWidth = width;
            int outputHeight = height;
            float scale;

            // Compares the asset's aspect ratio with the view's to choose the height or width ratio
            // as the scale.
            float assetScale = bestAsset.width * 1f / bestAsset.height;
            // Example: a 1000x500 asset (ratio 2) in a 600x600 view (ratio 1) uses the height
            // ratio, 600 / 500 = 1.2. The asset then fills the view's height and overflows its
            // width.
            if (assetScale > outputWidth * 1f / outputHeight)
                scale = outputHeight * 1f / bestAsset.height;
            else
                scale = outputWidth * 1f / bestAsset.width;

            hotSpots = new HashMap<>(asset.hotSpots.size());
            for (Ad$HotSpot h : asset.hotSpots) {
                // Each hot spot is offset from the asset's center, scaled, and re-centered on the
                // view. With the numbers above, a spot at 100,50 sized 200x100 becomes left -180,
                // top 60, right 60, bottom 180.
                RectF rect = new RectF(outputWidth / 2f + (h.x - bestAsset.width / 2f) * scale, outputHeight / 2f + (h.y - bestAsset.height / 2f) * scale,
                        outputWidth / 2f + (h.x - bestAsset.width / 2f) * scale + h.width * scale, outputHeight / 2f + (h.y - bestAsset.height / 2f) * scale + h.height * scale);
                hotSpots.put(rect, h);
            }
        }
    }

    public void setVideoInfo(Ad$VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ((Activity) getContext()).registerForContextMenu(this);
        image = (FLImageView) AdItem.this.findViewById(R.id.image);
        buttonGroup = (AdButtonGroup) findViewById(R.id.ad_button_group);
        image.setForeground(getResources().getDrawable(R.drawable.cover_selector_inverse));
        image.setAllowPreloadOnUIThread(true);
        FlipboardManager.instance.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                image.onPageOffsetChange(true, 1);
            }
        });
    }

    @Override
    public final void bind(Section section, FeedItem message) {
        this.item = message;
        this.section = section;
        assert message != null;
        assert section != null;
        assert asset != null;
        setTag(message);
        image.setScaling(false);
        image.loadImageAt(asset.url, new PointF(0.5f, 0.5f));

        // The break adds just one rectangle: whichever entry the HashMap yields first.
        if (hotSpots != null && FLAdManager.showHitRectsForAds()) {
            for (Map.Entry<RectF, Ad$HotSpot> e : hotSpots.entrySet()) {
                image.bitmapView.addHighlightRect(e.getKey(), highlightPaint);
                break;
            }
        }

        // Without button info, the group is hidden rather than cleared.
        if (buttonInfo != null) {
            buttonGroup.bindButtons(section, buttonInfo, trackingUrls);
            buttonGroup.setVideoInfo(videoInfo);
            buttonGroup.setVisibility(VISIBLE);
        } else {
            buttonGroup.setVisibility(GONE);
        }
    }

    @Override
    public FeedItem getItem() {
        return item;
    }


    /**
     * Returns the first rectangle containing the point in HashMap order, so the winner among
     * overlapping hot spots is not defined. Returns null when nothing matches or there are no hot
     * spots.
     */
    private Ad$HotSpot hitTest(float x, float y) {
        Ad$HotSpot res = null;
        if (hotSpots != null) {
            for (Map.Entry<RectF, Ad$HotSpot> e : hotSpots.entrySet()) {
                if (e.getKey().contains(x, y)) {
                    res = e.getValue();
                    break;
                }
            }
        }
        return res;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean handled = false;

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                touching = true;
                break;
            }

            // Clearing the flag means a later ACTION_UP with no new ACTION_DOWN does not trigger a
            // hot spot.
            case MotionEvent.ACTION_CANCEL: {
                if (touching) {
                    touching = false;
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                if (touching) {
                    touching = false;

                    // Taps that end during a swipe are ignored, so flipping pages does not open
                    // the ad.
                    if (!FlipboardManager.instance.isSwiping()) {
                        Ad$HotSpot h = hitTest(e.getX(), e.getY());
                        if (h != null) {
                            // In the video branch, the click is reported and the event counts as
                            // handled even when the video url is null. A hot spot with neither
                            // video nor clickUrl falls through unhandled.
                            if (h.videoSupported && videoInfo != null) {
                                FLAdManager.sendClick(h.clickValue, trackingUrls);
                                if (videoInfo.url != null) {
                                    VideoUtil.playVideoAd(getContext(), videoInfo);
                                }
                                handled = true;
                            } else if (h.clickUrl != null) {
                                FLAdManager.openAdLink(getContext(), section, h.clickUrl);
                                FLAdManager.sendClick(h.clickValue, trackingUrls);
                                handled = true;
                            }

                        }

                    }
                }
                break;
            }
        }

        // ACTION_DOWN is never handled here. The later ACTION_UP reaches this view only if
        // super.onTouchEvent returns true for the down, as it does when the view is clickable.
        if (!handled) {
            handled = super.onTouchEvent(e);
        }
        return handled;
    }

}
