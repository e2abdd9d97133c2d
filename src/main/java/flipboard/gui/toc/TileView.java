/*
 * Shows one table-of-contents tile for a section as a custom ViewGroup: an image with a shade over
 * it, up to three white text views and a grey selection overlay on top. The constructor builds the
 * children in initViews and then calls loadItem, which takes the container's current feed item and
 * passes it to updateContent. updateContent shows the image path when the item has an image URL
 * and otherwise hands off to updateFallback. Image loading is gated by inLoadRange, using the
 * visible and priority values that onPageOffsetChange records; when a tile leaves that range, its
 * image view is swapped for a fresh one. Download failures fall back on the main thread, and a
 * loaded bitmap is reported to the container.
 */
package flipboard.gui.toc;

import flipboard.io.Download$Status;
import flipboard.io.BitmapManager$Handle;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLImageView$Listener;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.FLViewIntf;
import flipboard.io.BitmapManager;
import flipboard.io.Download;
import flipboard.objs.ConfigService;
import flipboard.objs.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;
import flipboard.util.Format;
import flipboard.util.JavaUtil;

public class TileView extends ViewGroup implements FLImageView$Listener, FLViewIntf {
    protected FLStaticTextView excerptText;
    protected FLStaticTextView titleText;
    protected FLStaticTextView sectionText;
    FeedItem feedItem;
    protected FLImageView imageView;
    protected View shadeView;
    protected View overlayView;
    protected int gradientIndex;
    protected int backgroundResource;
    protected int accentColor;
    protected boolean fullSize;
    TileContainer container;
    public boolean drawn;

    /**
     * Background drawables for tiles whose item has no image, picked by gradientIndex and handed
     * out in turn by getNextGradientIndex.
     */
    public static final int[] gradientResources = {
            R.drawable.stage_gradient_blue,
            R.drawable.stage_gradient_green,
            R.drawable.stage_gradient_orange,
            R.drawable.stage_gradient_pink,
            R.drawable.stage_gradient_steel,
    };

    // gray color resources used as a random tile background
    private static final int[] grayResources = {
        2131230765,
        2131230766,
        2131230767
    };

    /**
     * Static, so it is shared by every tile: consecutive tiles that need a gradient get
     * consecutive entries of gradientResources.
     */
    private static int gradientCounter = 0;

    /**
     * Returns the current counter and then advances it, wrapping at the array length, so
     * successive calls give 0, 1, 2, 3, 4, 0, and so on.
     */
    private static int getNextGradientIndex() {
        int result = gradientCounter;
        gradientCounter++;
        if (gradientCounter >= gradientResources.length) {
            gradientCounter = 0;
        }
        return result;
    }

    private static int getRandomGray() {
        // Math.random() is in [0, 1), so with three entries the product truncates to 0, 1 or 2 and
        // never indexes past the end.
        return grayResources[(int)(Math.random() * grayResources.length)];
    }

    /**
     * A negative gradientIndex means no gradient has been chosen yet; the first call assigns one
     * from the shared counter and keeps it for later calls.
     */
    public int getGradientIndex() {
        if (gradientIndex < 0) {
            gradientIndex = getNextGradientIndex();
        }
        return gradientIndex;
    }

    /**
     * Delegates with fullSize set to true.
     */
    TileView(TileContainer container, int gradientIndex, int backgroundResource, boolean allowPreload) {
        this(container, gradientIndex, backgroundResource, true, allowPreload);
    }

    /**
     * A negative backgroundResource asks for a random gray. initViews must run before loadItem,
     * because updateContent and updateFallback use imageView and excerptText.
     */
    TileView(TileContainer container, int gradientIndex, int backgroundResource, boolean fullSize, boolean allowPreload) {
        super(container.getContext());

        this.gradientIndex = gradientIndex;
        this.backgroundResource = backgroundResource < 0 ? getRandomGray() : backgroundResource;
        this.fullSize = fullSize;
        this.container = container;
        // ViewGroup skips onDraw by default; turning that off lets onDraw run and set the drawn
        // flag.
        setWillNotDraw(false);
        initViews(allowPreload);
        // titleText exists only for flippable containers, so it may be null here.
        if (titleText != null) {
            titleText.setText(container.section.getTitle());
        }
        loadItem();
    }

    /**
     * Adding order sets drawing order: image (with the shade as its own child), title, section
     * line, excerpt, and the overlay last so it covers everything.
     */
    protected void initViews(boolean allowPreload) {
        Context context = getContext();
        imageView = new FLImageView(getContext());
        imageView.setBusyBottomRight(false);
        imageView.setAllowPreloadOnUIThread(allowPreload);
        // The image fades in only when it is not preloaded on the UI thread.
        imageView.setFade(!allowPreload);
        imageView.setBackgroundResource(backgroundResource);
        addView(imageView);
        imageView.setListener(this);

        shadeView = new View(context);
        // Full-size tiles get a top shade; smaller tiles get a shadow that onLayout places on the
        // lower half.
        shadeView.setBackgroundResource(fullSize ? R.drawable.tile_top_shade : R.drawable.tile_top_shadow);
        imageView.addView(shadeView);

        if (container.isFlippable()) {
            titleText = new FLStaticTextView(context, null, R.style.TocSectionTitleText);
            ((FLStaticTextView)titleText).setTypeface(FlipboardManager.instance.mediumTypeface);
            titleText.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.tile_title_font_size));
            titleText.setTextColor(Color.WHITE);
            ((FLStaticTextView)titleText).setMaxLines(2);
            // Padding in dp puts the 12 on the start side and the 20 on the end side, so in an RTL
            // locale the left is 20 and the right is 12.
            final int tileHorizontalPadding = 20;
            final int tileHorizontalPaddingSmall = 12;
            int pL, pR;
            if (AndroidUtil.isRtlLocale()) {
                ((FLStaticTextView)titleText).setRtlAlignment(true);
                pL = tileHorizontalPadding;
                pR = tileHorizontalPaddingSmall;
            } else {
                pL = tileHorizontalPaddingSmall;
                pR = tileHorizontalPadding;
            }
            titleText.setPadding(
                    AndroidUtil.dpToPx(pL, context),
                    AndroidUtil.dpToPx(8, context),
                    AndroidUtil.dpToPx(pR, context),
                    AndroidUtil.dpToPx(0, context));
            addView(titleText);
        }

        // The section line is created only when the TOC section has a sectionTitle; later code
        // checks sectionText for null.
        if (container.section.tocSection.sectionTitle != null) {
            sectionText = new FLStaticTextView(context, null, R.style.TocSectionTitleText);
            ((FLStaticTextView)sectionText).setTypeface(FlipboardManager.instance.mediumTypeface);
            sectionText.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            sectionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.tile_subtitle_font_size));
            ((FLStaticTextView)sectionText).setMaxLines(getResources().getInteger(R.integer.tile_excerpt_max_lines));
            sectionText.setTextColor(Color.WHITE);
            final int tileHorizontalPadding = 20;
            final int tileHorizontalPaddingSmall = 12;
            int pL, pR;
            if (AndroidUtil.isRtlLocale()) {
                ((FLStaticTextView)sectionText).setRtlAlignment(true);
                pL = tileHorizontalPadding;
                pR = tileHorizontalPaddingSmall;
            } else {
                pL = tileHorizontalPaddingSmall;
                pR = tileHorizontalPadding;
            }
            sectionText.setPadding(
                    AndroidUtil.dpToPx(pL, context),
                    AndroidUtil.dpToPx(0, context),
                    AndroidUtil.dpToPx(pR, context),
                    AndroidUtil.dpToPx(0, context));
            addView(sectionText);
        }

        // Unlike the title and section views, the excerpt is always created, with 8 dp top and
        // bottom padding.
        excerptText = new FLStaticTextView(context, null, R.style.TocSectionTitleText);
        excerptText.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        excerptText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.tile_subtitle_font_size));
        excerptText.setMaxLines(getResources().getInteger(R.integer.tile_excerpt_max_lines));
        excerptText.setTextColor(Color.WHITE);

        final int tileHorizontalPadding = 20;
        final int tileHorizontalPaddingSmall = 12;
        int pL, pR;
        if (AndroidUtil.isRtlLocale()) {
            pL = tileHorizontalPadding;
            pR = tileHorizontalPaddingSmall;
            excerptText.setRtlAlignment(true);
        } else {
            pL = tileHorizontalPaddingSmall;
            pR = tileHorizontalPadding;
        }
        excerptText.setPadding(
                AndroidUtil.dpToPx(pL, context),
                AndroidUtil.dpToPx(8, context),
                AndroidUtil.dpToPx(pR, context),
                AndroidUtil.dpToPx(8, context));
        addView(excerptText);

        // The overlay fills the tile and sits above all other children, showing the grey
        // select-state drawable over the content.
        overlayView = new View(context);
        overlayView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        overlayView.setBackgroundResource(R.drawable.stage_select_state_grey);
        addView(overlayView);
    }

    protected void loadItem() {
        // Takes a snapshot of the container's current item; a later change in the container does
        // not reach this tile until loadItem runs again.
        feedItem = container.currentItem;
        updateContent();
    }

    protected final void updateContent() {
        // url is null both when there is no item and when the item has no image URL; either case
        // goes to updateFallback.
        String url = feedItem == null ? null : feedItem.getImageUrl();
        // The image is requested whenever the tile is in load range, even if feedItem is null. At
        // construction visible is false and priority is 0, which inLoadRange accepts.
        if (inLoadRange(visible, priority))
            imageView.setImage(feedItem);

        if (url != null) {
            if (shadeView != null) {
                shadeView.setVisibility(View.VISIBLE);
            }
            // With an image the excerpt is blanked, and the section line uses the formatted
            // toc_section_x string with the section title.
            excerptText.setText("");
            if (titleText != null) {
                titleText.setText(container.section.getTitle());
            }
            if (sectionText != null) {
                sectionText.setText(Format.format(getResources().getString(R.string.toc_section_x), container.section.tocSection.sectionTitle));
            }
        } else {
            updateFallback();
        }
    }

    /**
     * Picks one of three looks: a service section gets an accent color and the service's help
     * text; a section with no item gets the plain background and a status message; an item without
     * an image gets a gradient and its own excerpt. The shade is hidden in all three.
     */
    protected final void updateFallback() {
        if (shadeView != null) {
            shadeView.setVisibility(View.GONE);
        }
        if (container.section.meta.isService) {
            ConfigService s = FlipboardManager.instance.getConfigService(String.valueOf(container.section.getServiceId()));
            // The accountId string gets a leading '#' and is parsed as a color; Color.parseColor
            // throws IllegalArgumentException if the result is not a valid color string. Without
            // an accountId, the brand_dark color is used.
            accentColor = s.accountId != null ? Color.parseColor('#' + s.accountId) : getResources().getColor(R.color.brand_dark);
            imageView.setBackgroundColor(accentColor);
            String description = s.getLocalizedHelp();
            if (description != null) {
                excerptText.setText(description);
            } else {
                excerptText.setText(getContext().getString(R.string.service_default_description));
            }
            if (titleText != null) {
                titleText.setText(container.section.getTitle());
            }
        } else {
            if (feedItem == null) {
                imageView.setBackgroundResource(backgroundResource);
                excerptText.setTextColorResource(R.color.tocTextColor);
                if (titleText != null) {
                    titleText.setText(container.section.getTitle());
                }
                // While the section is fetching or loading, the excerpt stays blank, so the
                // empty-section error does not show before content arrives.
                if (container.section.fetching.get() || container.section.isLoading()) {
                    excerptText.setText("");
                } else if (container.section.meta.description != null) {
                    excerptText.setText(container.section.meta.description);
                } else {
                    excerptText.setText(R.string.error_empty_section);
                }
            } else {
                // Same lazy assignment as getGradientIndex, so a tile keeps the gradient it first
                // received.
                if (gradientIndex < 0) {
                    gradientIndex = getNextGradientIndex();
                }
                imageView.setBackgroundResource(gradientResources[gradientIndex]);

                if (titleText != null) {
                    titleText.setText(container.section.getTitle());
                }

                String excerpt = feedItem.getExcerpt();
                if (excerpt != null) {
                    JavaUtil.stripUrls(excerpt);
                    excerptText.setText(excerpt);
                    excerptText.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE, so the excerpt is still measured and laid out.
                    excerptText.setVisibility(View.INVISIBLE);
                }

                if (sectionText != null) {
                    sectionText.setText(container.section.tocSection.sectionTitle);
                }

                // Requests a new layout 100 ms later so the changed texts are measured and
                // positioned again.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestLayout();
                    }
                }, 100);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // drawn stays true until the next setVisibility call resets it, so it tells whether the
        // tile has been drawn since its visibility last changed.
        drawn = true;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        drawn = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The tile always takes the sizes from the specs, whatever their modes, and the children
        // are fitted into them.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        imageView.measure(widthMeasureSpec, heightMeasureSpec);
        if (shadeView != null) {
            // The shade is exactly half the tile's height, for example 200 px in a 400 px tile.
            shadeView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height/2, MeasureSpec.EXACTLY));
        }
        if (titleText != null) {
            titleText.measure(
                    MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        }
        if (sectionText != null) {
            sectionText.measure(
                    MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        }
        if (excerptText != null) {
            if (titleText != null) {
                // The excerpt may use only the height the title leaves: in a 400 px tile with an
                // 80 px title, it gets at most 320 px.
                excerptText.measure(
                        MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(height - titleText.getMeasuredHeight(), MeasureSpec.AT_MOST));
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changedSize, int left, int top, int right, int bottom) {
        // The image and, further down, the overlay fill the whole tile in local coordinates.
        imageView.layout(0, 0, right - left, bottom - top);
        if (shadeView != null) {
            if (fullSize) {
                shadeView.layout(0, 0,
                        shadeView.getMeasuredWidth(), shadeView.getMeasuredHeight());
            } else {
                // Smaller tiles have their shade on the lower half: in a 400 px tile it spans 200
                // to 400.
                int shadeTop = (bottom - top) / 2;
                shadeView.layout(0, shadeTop,
                        shadeView.getMeasuredWidth(), shadeView.getMeasuredHeight() + shadeTop);
            }
        }

        // yOffset stacks the section line directly under the title, or at the top when there is no
        // title.
        int yOffset = 0;
        if (titleText != null) {
            int titleLeft, titleRight;
            if (AndroidUtil.isRtlLocale()) {
                // In RTL, each text view is pushed against the right edge by its measured width;
                // in LTR it starts at the left, and only the title uses the left padding.
                titleLeft = getWidth() - titleText.getMeasuredWidth();
                titleRight = getWidth();
            } else {
                titleLeft = getPaddingLeft();
                titleRight = titleLeft + titleText.getMeasuredWidth();
            }
            titleText.layout(titleLeft, 0,
                    titleRight, titleText.getMeasuredHeight());
            yOffset += titleText.getMeasuredHeight();
        }

        if (sectionText != null) {
            int sectionLeft, sectionRight;
            if (AndroidUtil.isRtlLocale()) {
                sectionLeft = getWidth() - sectionText.getMeasuredWidth();
                sectionRight = getWidth();
            } else {
                sectionLeft = 0;
                sectionRight = sectionText.getMeasuredWidth();
            }
            sectionText.layout(sectionLeft, yOffset,
                    sectionRight, yOffset + sectionText.getMeasuredHeight());
        }

        // CoverStoryTileView subclasses skip this bottom-aligned placement of the excerpt.
        if (excerptText != null && !(this instanceof CoverStoryTileView)) {
            int left2, right2;
            if (AndroidUtil.isRtlLocale()) {
                left2 = getWidth() - excerptText.getMeasuredWidth();
                right2 = getWidth();
            } else {
                left2 = 0;
                right2 = excerptText.getMeasuredWidth();
            }
            // The excerpt sits flush with the bottom of this view, in this view's coordinates.
            excerptText.layout(left2, (bottom - top) - excerptText.getMeasuredHeight(), right2, bottom - top);
        }
        if (overlayView != null) {
            overlayView.layout(0, 0, right - left, bottom - top);
        }
    }

    @Override
    public void onBitmapLoaded(BitmapManager$Handle handle) {
        // Each loaded bitmap is reported to the container through onTileReady with this tile.
        container.onTileReady(this);
    }

    @Override
    public final void onStatusChanged(Download$Status status) {
        // Only NotFound, Failed and Timeout lead to the fallback look, posted to the main thread
        // because it changes views; every other status is ignored.
        switch (status) {
            case NotFound:
            case Failed:
            case Timeout:
                FlipboardManager.instance.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        updateFallback();
                    }
                });
        }
    }


    /**
     * Last visibility and priority from onPageOffsetChange, also read by updateContent when it
     * decides whether to request the image.
     */
    private boolean visible;
    private int priority;

    @Override
    public final void onPageOffsetChange(boolean isVisible, int priority) {
        this.priority = priority;
        this.visible = isVisible;

        if (inLoadRange(isVisible, priority)) {
            if (cleared) {
                cleared = false;
                // The image is reloaded only when the item has an image URL, unlike updateContent,
                // which requests it for any item.
                if (feedItem != null && feedItem.getImageUrl() != null)
                    imageView.setImage(feedItem);
            }
        } else {
            if (!cleared) {
                cleared = true;

                // Checked because the view tree is changed below.
                FlipboardManager.instance.checkUiThread("TileView:doClear");
                imageView.setListener(null);
                // The shade is moved off the old image view so it can be put on the new one.
                imageView.removeView(shadeView);
                Drawable bg = imageView.getBackground();
                removeView(imageView);
                // A fresh image view is built from the old one and replaces it. Its listener is
                // set back to this tile, and it fades in when the image is set again.
                imageView = new FLImageView(getContext(), imageView);
                imageView.setBusyBottomRight(false);
                imageView.setFade(true);
                imageView.setBackgroundDrawable(bg);
                imageView.setListener(this);
                imageView.addView(shadeView);
                addView(imageView, 0); // add behind the other children
            }
        }
    }

    /**
     * Starts true, so the first in-range onPageOffsetChange call loads the image even if the
     * constructor skipped it.
     */
    private boolean cleared = true;
    /**
     * True for a visible tile whose index is within -2 to 2, and for index 0 even when not
     * visible: (true, 2) and (false, 0) load, (true, 3) and (false, 1) do not.
     */
    private static boolean inLoadRange(boolean isVisible, int horizontalIndex) {
        return (isVisible && horizontalIndex >= -2 && horizontalIndex <= 2) ||
                horizontalIndex == 0; // always load center item
    }
}
