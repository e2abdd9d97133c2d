/*
 * Displays one feed item as an image with an optional caption, an attribution view and an overlay
 * view, plus a centered play button for video items. bind fills the children from a FeedItem.
 * onPageOffsetChange loads the image, or swaps in a fresh image view, as the page moves into or
 * out of the range that AndroidUtil.isPageIndexAllowed accepts. bind and onPageOffsetChange share
 * the page state and the lowResImage flag to stay in step. onMeasure and onLayout place the
 * children in one of three ways: tablet mode, phone full-bleed, or phone otherwise.
 * onFinishInflate must run before bind, because bind uses the children it finds.
 */
package flipboard.gui.section.item;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLImageView$Align;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.FLViewIntf;
import flipboard.gui.item.TabletItem;
import flipboard.gui.section.Attribution;
import flipboard.objs.FeedItem;
import flipboard.objs.Image;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.AndroidUtil;

public class ImageItem extends ViewGroup implements FLViewIntf, TabletItem {
    FeedItem feedItem;
    FLImageView imageView;
    FLStaticTextView textView;
    Attribution attribution;

    /**
     * Created in bind only for items whose itemType is "video", so onMeasure and onLayout skip it
     * when it is null.
     */
    ImageButton playButton;

    private ViewGroup.LayoutParams imageLayoutParams;

    private Drawable imageBackground;

    private Section section;

    private boolean compactAttribution;
    /**
     * Its height is set in onMeasure from the attribution and caption heights, and onLayout aligns
     * its bottom edge with the image's bottom.
     */
    private View overlayView;

    /**
     * Holds the last value passed to onPageOffsetChange, so a later bind can decide whether to
     * load the image right away.
     */
    private boolean pageVisible;
    /**
     * Integer.MAX_VALUE until onPageOffsetChange is first called, so bind can know the page distance
     * before any offset arrives.
     */
    private int pageOffset = Integer.MAX_VALUE;
    /**
     * Pixel size of a dimension resource. It is taken off both sides of the caption width, indents
     * the caption, and in tablet mode insets the attribution.
     */
    private final int padding = getResources().getDimensionPixelSize(2131296373);

    /**
     * True while the image view holds only a size or a fresh replacement rather than the item's
     * image. It lets onPageOffsetChange act only when the allowed state really changes.
     */
    private boolean lowResImage;
    private boolean inverted;
    private boolean oneUp;
    /**
     * Read by onMeasure and onLayout. It makes the image fill the whole item on phones, with the
     * attribution over it, and together with oneUp it chooses the image alignment.
     */
    private boolean fullBleed;

    public ImageItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // The host context must be an Activity, because the next step casts it in order to
        // register this view for a context menu.
        super.onFinishInflate();
        ((Activity) getContext()).registerForContextMenu(this);
        imageView = (FLImageView) findViewById(R.id.image);
        // Kept so a replacement FLImageView in onPageOffsetChange gets the same layout params and
        // background.
        imageLayoutParams = imageView.getLayoutParams();
        imageBackground = imageView.getBackground();
        textView = (FLStaticTextView) findViewById(R.id.text);
        attribution = (Attribution) findViewById(R.id.attribution);
        overlayView = findViewById(R.id.image_text_overlay);
    }

    @Override
    public final void bind(Section section, final FeedItem feedItem) {
        this.feedItem = feedItem;
        this.section = section;
        setTag(feedItem);
        // Video items get a play button with no background, and its clicks are forwarded to
        // performClick, so tapping it acts like tapping the item.
        if (feedItem.itemType.equals("video")) {
            playButton = new ImageButton(getContext());
            playButton.setBackgroundDrawable(null);
            playButton.setImageResource(2130837636);
            playButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performClick();
                }
            });
            addView(playButton);
        }
        // When the page state is not allowed, only the image's width and height are handed to the
        // view, if the item has an image, and lowResImage tells onPageOffsetChange to load it
        // later.
        if (AndroidUtil.isPageIndexAllowed(pageVisible, pageOffset)) {
            imageView.setImage(feedItem);
        } else {
            lowResImage = true;
            Image image = feedItem.getImage();
            if (image != null) {
                imageView.setSize(image.width, image.height);
            }
        }
        // The item text is preferred and the attribution text is the fallback. With neither, the
        // caption is GONE, so onMeasure and onLayout skip it.
        String caption = feedItem.getText();
        if (caption != null) {
            textView.setText(caption);
        } else if (feedItem.getAttributionText() != null) {
            textView.setText(feedItem.getAttributionText());
        } else {
            textView.setVisibility(View.GONE);
        }
        attribution.bind(section, feedItem);
    }

    @Override
    public FeedItem getItem() {
        return feedItem;
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    public void setIsOneUp(boolean flag) {
        this.oneUp = flag;
    }

    public void setIsFullBleed(boolean flag) {
        this.fullBleed = flag;
    }

    @Override
    public final void onPageOffsetChange(boolean pageVisible, int pageOffset) {
        this.pageVisible = pageVisible;
        this.pageOffset = pageOffset;
        // Checks that this runs on the UI thread, since the branch below removes and adds child
        // views.
        FlipboardManager.instance.checkUiThread("ImageItemTablet:onPageOffsetChange");
        if (AndroidUtil.isPageIndexAllowed(pageVisible, pageOffset)) {
            // Coming back into range after a size-only state, the full image is loaded once.
            if (lowResImage) {
                lowResImage = false;
                imageView.setImage(feedItem);
            }
        } else {
            // Leaving range with an image loaded, the view is replaced by a new FLImageView built
            // from the old one. It reuses the layout params and background saved in
            // onFinishInflate, and goes in at index 0 so it is drawn before the other children.
            if (!lowResImage) {
                lowResImage = true;
                removeView(imageView);
                imageView = new FLImageView(getContext(), imageView);
                imageView.setBackgroundDrawable(imageBackground);
                addView(imageView, 0, imageLayoutParams);
            }
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
    }

    /**
     * Tells whether the item's first image has roughly the shape of a slot taking the given
     * fractions of the screen. Tablet mode always matches, and on phones an item without an image
     * never does. Example: a 1080x1920 screen at density 3 with fractions 1 and 0.5 gives 360dp by
     * 320dp, a ratio of 1.125. An image whose aspect ratio is strictly between 0.625 and 1.625
     * then matches. The density cancels out of the ratio.
     */
    public static boolean matchesAspectRatio(FeedItem item, float widthPercent, float heightPercent) {
        if (FlipboardApplication.instance.tabletMode) {
            return true;
        }
        Image firstImage = item.getImage();
        if (firstImage == null) {
            return false;
        }

        float density = FlipboardApplication.instance.getResources().getDisplayMetrics().density;
        float widthInDP = AndroidUtil.getScreenWidth() * widthPercent / density;
        float heightInDP =  AndroidUtil.getScreenHeight() * heightPercent / density;
        float imageviewRatio = widthInDP / heightInDP;
        float imageAspectRatio = firstImage.getAspectRatio();
        return Math.abs(imageAspectRatio - imageviewRatio) < 0.5;
    }

    public final boolean isFitAligned() {
        return getImageAlign() == FLImageView$Align.FIT;
    }

    /**
     * FIT applies only to phone items that are one-up and not full-bleed, and every other case
     * fills.
     */
    private FLImageView$Align getImageAlign() {
        return !FlipboardApplication.instance.tabletMode && oneUp && !fullBleed
                ? FLImageView$Align.FIT
                : FLImageView$Align.FILL;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        float dpWidth = w / getResources().getDisplayMetrics().density;
        // narrow items switch to the compact attribution layout once
        if (dpWidth < 300 && !compactAttribution) {
            // The new attribution view is rebound with the section and item stored by bind, and
            // compactAttribution stops the swap from repeating. Example: 840px at density 3 is
            // 280dp, which is under 300.
            removeView(attribution);
            attribution = (Attribution) View.inflate(getContext(), 2130903071, null);
            attribution.setId(R.id.attribution);
            attribution.bind(section, feedItem);
            addView(attribution);
            compactAttribution = true;
        }
        // From here on, w and h are the area inside the padding, and the caption width loses
        // padding on each side.
        w -= getPaddingLeft() + getPaddingRight();
        h -= getPaddingTop() + getPaddingBottom();

        final int textWSpec;

        attribution.setDrawTopDivider(false);
        textWSpec = w - padding * 2;
        // The caption height budget starts at h minus twice the bottom padding. In the phone
        // non-full-bleed branch it also loses the attribution height.
        int textHSpec = h - getPaddingBottom() * 2;
        if (FlipboardApplication.instance.tabletMode) {
            // Tablet: the image exactly fills the padded area, and the attribution is always
            // inverted and inset by padding on every side.
            attribution.setInverted(true);
            imageView.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            attribution.measure(MeasureSpec.makeMeasureSpec(w - padding * 2, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h - padding * 2, MeasureSpec.AT_MOST));
        } else {
            // Phone: the attribution is measured first against the full width, because the image
            // height below is whatever remains after it.
            attribution.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST));
            attribution.setInverted(fullBleed || inverted);
            imageView.setAlign(getImageAlign());

            final int imageHSpec;
            imageHSpec = h - attribution.getMeasuredHeight();
            if (fullBleed) {
                // Full-bleed: the image takes the whole padded area, and the overlay is 1.5 times
                // the attribution height, for example 150px for a 100px attribution.
                imageView.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
                overlayView.setVisibility(View.VISIBLE);
                overlayView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (1.5 * attribution.getMeasuredHeight()), MeasureSpec.EXACTLY));
            } else {
                overlayView.setVisibility(View.VISIBLE);
                // Otherwise the image is limited to the height left above the attribution and uses
                // the unpadded width spec.
                imageView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(imageHSpec, MeasureSpec.AT_MOST));
                textHSpec -= attribution.getMeasuredHeight();
            }
        }
        // With a caption, the overlay height is measured again: tablets use 1.5 times the
        // attribution plus caption, and phones without full bleed use 1.5 times the caption.
        // Full-bleed keeps the attribution-based height set earlier.
        if ((textView.getVisibility() == View.VISIBLE)) {
            textView.measure(MeasureSpec.makeMeasureSpec(textWSpec, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(textHSpec, MeasureSpec.AT_MOST));
            if (FlipboardApplication.instance.tabletMode) {
                overlayView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (1.5 * (attribution.getMeasuredHeight() + textView.getMeasuredHeight())), MeasureSpec.EXACTLY));
            } else if (!fullBleed) {
                overlayView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (1.5 * textView.getMeasuredHeight()), MeasureSpec.EXACTLY));
            }
        }
        if (playButton != null) {
            playButton.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));
        }
        // The measured size is always the given spec sizes, whatever the children measured.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int h = b - t - getPaddingBottom();

        if (FlipboardApplication.instance.isPhoneMode() && !fullBleed) {
            // On phones without full bleed, the image is centered in the space above the
            // attribution. Example: h 1000, attribution 200 and image 500 give top = 400 - 250 =
            // 150.
            int imageHeight = imageView.getMeasuredHeight();
            int attributionHeight = attribution.getMeasuredHeight();
            top = (h - attributionHeight) / 2 - imageHeight / 2;
        }
        imageView.layout(left, top, left + imageView.getMeasuredWidth(), top + imageView.getMeasuredHeight());

        // The attribution sits at x 0 on phones and padding past the left padding on tablets. Its
        // bottom is h, raised by padding on tablets.
        int attributionLeft = 0;
        if (FlipboardApplication.instance.tabletMode) {
            attributionLeft = left + padding;
        }
        int attributionBottom;
        attributionBottom = h;
        if (FlipboardApplication.instance.tabletMode) {
            attributionBottom -= padding;
        }
        attribution.layout(attributionLeft, attributionBottom - attribution.getMeasuredHeight(), attributionLeft + attribution.getMeasuredWidth(), attributionBottom);

        if ((textView.getVisibility() == View.VISIBLE)) {
            // The caption starts out right above the attribution, indented by padding.
            int textViewLeft = attributionLeft + padding;
            int textViewBottom = attributionBottom - attribution.getMeasuredHeight();

            // If the gap between the image's bottom and the attribution's top is shorter than the
            // caption, the caption moves up to end at the image's bottom less the bottom padding,
            // and the overlay is shown with a drawable background. Otherwise the overlay is
            // hidden, overriding the VISIBLE set in onMeasure.
            if (FlipboardApplication.instance.isPhoneMode() && !fullBleed) {
                int deltaHeight = (attribution.getTop() - imageView.getBottom());
                if (deltaHeight < textView.getMeasuredHeight()) {
                    textViewBottom = imageView.getBottom() - getPaddingBottom();
                    overlayView.setVisibility(View.VISIBLE);
                    overlayView.setBackgroundResource(2130837664);
                } else {
                    overlayView.setVisibility(View.GONE);
                }
            }
            textView.layout(textViewLeft, textViewBottom - textView.getMeasuredHeight(), textViewLeft + textView.getMeasuredWidth(), textViewBottom);
            // if caption is showing over the image
            int textColor = imageView.getBottom() >= textView.getTop() ? getResources().getColor(2131230864) : getResources().getColor(2131230728);
            // The color is chosen after the caption's final placement, so a caption that was moved
            // over the image gets the first color.
            textView.setTextColor(textColor);
        }
        if (overlayView.getVisibility() == View.VISIBLE) {
            // The overlay spans from x 0, and its bottom is aligned with the image's bottom.
            overlayView.layout(0, imageView.getBottom() - overlayView.getMeasuredHeight(), overlayView.getMeasuredWidth(), imageView.getBottom());
        }
        if (playButton != null) {
            // The play button is centered horizontally within the image's width measured from x 0,
            // and vertically on the image's middle.
            int playButtonLeft = imageView.getMeasuredWidth() / 2 - playButton.getMeasuredWidth() / 2;
            int playButtonTop = imageView.getTop() + imageView.getMeasuredHeight() / 2 - playButton.getMeasuredHeight() / 2;
            playButton.layout(playButtonLeft, playButtonTop, playButtonLeft + playButton.getMeasuredWidth(), playButtonTop + playButton.getMeasuredHeight());
        }
    }
}
