/*
 * Lays out a single feed item card on a phone: a title, meta text, an image group with an optional
 * header label, an attribution strip, and a sponsored label and action button. The constructor
 * stores the activity and container, and initViews must run next, because every other method uses
 * the child views it looks up. bindItem fills the views from a FeedItem and sets their first
 * visibilities. measureContent then picks the attribution variant, picks a layout through
 * chooseLayout unless applyLayout fixed one, sizes the title text and measures each child.
 * layoutContent places the children from the chosen layout and the measured sizes, and the padding
 * field carries the image width from one pass to the next.
 */
package flipboard.gui.section.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import flipboard.activities.FlipboardActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLButton;
import flipboard.gui.FLImageViewGroup;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.FLStaticTextView$BlockType;
import flipboard.gui.FLTextView;
import flipboard.gui.section.Attribution;
import flipboard.gui.section.AttributionPhone;
import flipboard.gui.section.AttributionSmall;
import flipboard.objs.FeedItem;
import flipboard.objs.Image;
import flipboard.objs.UsageEventV2;
import flipboard.objs.UsageEventV2$ItemNavFrom;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.AndroidUtil;
import flipboard.util.Log;
import flipboard.util.SocialHelper;

import java.util.List;

/**
 * Phone implementation of PostItem$ItemLayout that holds the container's child views and the
 * layout state shared between measuring and placing them.
 */
public class PostItemPhone implements PostItem$ItemLayout {

    /**
     * Cast from the constructor's Context, so a Context that is not a FlipboardActivity throws
     * ClassCastException at construction.
     */
    final FlipboardActivity activity;
    public final ViewGroup container;
    /**
     * Set by bindItem when the item has an available image; setPageOffset does nothing while it is
     * false.
     */
    private boolean hasImages;
    /**
     * Set only when the item has an image and label text; it decides whether headerLabel is
     * measured and where the image height is reduced to make room for it.
     */
    private boolean hasLabel;
    FeedItem feedItem;

    Section section;
    public FLImageViewGroup imageGroup;
    public FLStaticTextView metaText;
    FLStaticTextView titleText;
    public PostItemPhone$Layout layout;
    /**
     * Once applyLayout sets this, measureContent keeps the given layout instead of calling
     * chooseLayout on every pass.
     */
    public boolean layoutChosen;
    private boolean fullBleed;
    /**
     * Passed to chooseLayout, where it forces IMAGE_TOP, and read by bindItem to request 4 images
     * instead of 1.
     */
    private boolean galleryPost = false;
    View imageFrame;
    View fullBleedOverlay;
    /**
     * Saved in initViews so that the replacement image group built in setPageOffset gets the same
     * layout params and background.
     */
    private ViewGroup.LayoutParams imageLayoutParams;
    private Drawable imageBackground;
    /**
     * True while the image group is a copy whose images are not loaded; setPageOffset flips it to
     * false when it calls loadImages.
     */
    private boolean imageAttached = true;
    /**
     * Pixel size of item_spacing_normal, used as the gap between stacked views and as the inset
     * from edges.
     */
    private int spacing;

    FLButton actionButton;
    FLTextView sponsoredLabel;
    Attribution attributionSmall;
    Attribution attributionPhone;
    FLLabelTextView headerLabel;
    /**
     * Image width in pixels, shared through get/setPreferredWidth; zero means no width is fixed
     * yet, and measureContent stores the measured image width here so later passes measure the
     * image at exactly that width.
     */
    private int padding = 0;

    public PostItemPhone(Context context, ViewGroup container) {
        activity = (FlipboardActivity) context;
        this.container = container;
        // Resolved once here, so spacing does not follow later resource changes while this object
        // lives.
        spacing = context.getResources().getDimensionPixelSize(R.dimen.item_spacing_normal);
    }

    @Override
    public final void initViews() {
        // Every lookup must find its view; a missing id leaves a null field that fails later in
        // bindItem or measureContent.
        titleText = (FLStaticTextView) container.findViewById(R.id.title_text);
        metaText = (FLStaticTextView) container.findViewById(R.id.meta_text);
        imageGroup = (FLImageViewGroup) container.findViewById(R.id.image_view_group);
        sponsoredLabel = (FLTextView) container.findViewById(R.id.action_label);
        actionButton = (FLButton) container.findViewById(R.id.action_button);
        // Read before any swap in setPageOffset, so these are the params and background of the
        // group from the inflated layout.
        imageLayoutParams = imageGroup.getLayoutParams();
        imageBackground = imageGroup.getBackground();
        fullBleedOverlay = container.findViewById(R.id.full_bleed_overlay);
        imageFrame = container.findViewById(R.id.image_frame);
        headerLabel = (FLLabelTextView) container.findViewById(R.id.header_label);
        // Both attribution views are inflated without a parent and then appended to the container;
        // measureContent shows one of them, and layoutContent pins it to the bottom edge.
        attributionPhone = (AttributionPhone) View.inflate(activity, R.layout.attribution_phone, null);
        attributionSmall = (AttributionSmall) View.inflate(activity, R.layout.attribution_small, null);

        container.addView(attributionPhone);
        container.addView(attributionSmall);

    }

    @Override
    public final void setFullBleed(boolean fullBleed) {
        this.fullBleed = fullBleed;
    }

    @Override
    public final void setGalleryPost(boolean galleryPost) {
        this.galleryPost = galleryPost;
    }

    @Override
    public final void setPageOffset(boolean userScrolling, int pageIndex) {
        // Throws or logs when not on the UI thread, since the method adds and removes views.
        FlipboardManager.instance.checkUiThread("PostItemTablet:onPageOffsetChange");
        if (hasImages) {
            // Within the allowed page range the images load once; outside it a loaded group is
            // dropped and replaced with an unloaded copy, releasing its images until the page
            // comes back into range.
            if (AndroidUtil.isPageIndexAllowed(userScrolling, pageIndex)) {
                if (imageAttached) {
                    imageAttached = false;
                    imageGroup.loadImages();
                }
            } else if (!imageAttached) {
                imageAttached = true;

                // Replace the image view with a fresh copy of it.
                container.removeView(imageGroup);
                // The new group is built from the old one and then given the saved background and
                // layout params.
                imageGroup = new FLImageViewGroup(activity, imageGroup);
                imageGroup.setBackgroundDrawable(imageBackground);
                // Index 0 puts the group first in child order, so it is drawn before the title,
                // overlay and other children.
                container.addView(imageGroup, 0, imageLayoutParams);
            }
        }
    }

    @Override
    public final void recycle() {
        // The refresh runs on the main thread 500 ms later and checks visibility only at that
        // moment, so an attribution hidden in the meantime is not refreshed.
        FlipboardManager.instance.postToMainDelayed(new Runnable() {
            @Override
            public void run() {
                if (attributionPhone.getVisibility() == View.VISIBLE) {
                    attributionPhone.refresh();
                }
            }
        }, 500L);
    }

    /** Phone posts have no hints about their content. */
    @Override
    public final void showHints() {
    }


    /**
     * Stores the item and section for the click listener and for later measuring, then fills
     * title, meta, images and the sponsored parts. Views it hides here are not shown again by this
     * method.
     */
    @Override
    public final void bindItem(Section section, FeedItem feedItem) {
        this.feedItem = feedItem;
        this.section = section;

        String headerText = feedItem.getHeaderText();
        if (headerText != null) {
            titleText.setText(headerText);
        } else {
            titleText.setVisibility(View.GONE);
        }


        feedItem.getPrimaryItem().getOriginalItem();

        // Picks the sponsored text for sponsored items and the source name otherwise, with the
        // author name as a fallback; the value is only tested for null, and the text shown comes
        // from getMetaText.
        String firstHeader = feedItem.isSponsored ? feedItem.sponsoredText : feedItem.getSourceName();
        if (firstHeader == null) {
            firstHeader = feedItem.getPrimaryItem().getAuthorName();
        }

        if (firstHeader != null) {
            String meta = feedItem.getMetaText();
            metaText.setTextWithLinks(meta, feedItem.metaLinks);

        } else {
            metaText.setVisibility(View.GONE);
        }


        // Without an available image, the image group is hidden and hasImages stays false, so
        // setPageOffset never loads images for this item.
        if (feedItem.hasAvailableImage()) {
            hasImages = true;
            if (feedItem.labelText != null) {
                hasLabel = true;
                headerLabel.setText(feedItem.labelText.toUpperCase());
                headerLabel.setVisibility(View.VISIBLE);
            }

            // An empty list leaves the image group without images, although hasImages is still
            // true.
            final List<Image> list = feedItem.getImages(this.galleryPost ? 4 : 1);
            if (list.size() > 0) {
                imageGroup.setImages(list);
            }
        } else {
            imageGroup.setVisibility(View.GONE);
        }

        Log log = Log.mainLog;
        Object[] logArgs = {feedItem.getItemId(), feedItem.sourceId};
        // Sponsored items show the action text and the sponsored text in place of meta and hide
        // both attributions; other items bind both attributions and hide the sponsored label and
        // button.
        if (feedItem.isSponsored) {
            actionButton.setText(feedItem.sponsoredActionText);
            metaText.setText(feedItem.sponsoredText);
            attributionSmall.setVisibility(View.GONE);
            attributionPhone.setVisibility(View.GONE);
        } else {
            attributionSmall.bind(section, feedItem);
            attributionPhone.bind(section, feedItem);
            // Only the small attribution gets a click listener here; it reads the fields at click
            // time, so a later bindItem changes which item it opens.
            attributionSmall.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SocialHelper.openSocialCard(PostItemPhone.this.feedItem, PostItemPhone.this.section, activity, UsageEventV2$ItemNavFrom.layout_button);
                }
            });
            sponsoredLabel.setVisibility(View.GONE);
            actionButton.setVisibility(View.GONE);
        }
    }

    @Override
    public final FeedItem getItem() {
        return feedItem;
    }


    @Override
    public final int getPreferredWidth() {
        return padding;
    }

    @Override
    public final void setPreferredWidth(int padding) {
        this.padding = padding;
    }

    @Override
    public final PostItemPhone$Layout getLayout() {
        return layout;
    }

    /**
     * Fixes the layout and applies its visual settings right away. feedItem must already be bound,
     * because the sponsored visibilities read it. Attribution inversion is set only on a variant
     * that is visible at call time.
     */
    public final void applyLayout(PostItemPhone$Layout layout) {
        this.layout = layout;
        layoutChosen = true;

        fullBleedOverlay.setVisibility(layout == PostItemPhone$Layout.FULL_BLEED ? View.VISIBLE : View.GONE);
        metaText.setVisibility(layout == PostItemPhone$Layout.FULL_BLEED ? View.GONE : View.VISIBLE);
        if (attributionSmall.getVisibility() == View.VISIBLE) {
            attributionSmall.setInverted(layout == PostItemPhone$Layout.FULL_BLEED);
        }
        if (attributionPhone.getVisibility() == View.VISIBLE) {
            attributionPhone.setInverted(layout == PostItemPhone$Layout.FULL_BLEED);
        }

        // FULL_BLEED draws the title over the image, so it uses the inverted text colors.
        titleText.setTextColor(layout == PostItemPhone$Layout.FULL_BLEED ? container.getResources().getColor(R.color.text_selector_inverted) : container.getResources().getColor(R.color.text_selector));

        if (layout != PostItemPhone$Layout.IMAGE_RIGHT) {

            metaText.setBlock(null, 0, 0);

        } else if (layout != PostItemPhone$Layout.IMAGE_RIGHT_FULL_HEIGHT) {
            headerLabel.setVisibility(View.GONE);
        }

        // NO_IMAGE hides the image group; every other layout shows it, even for an item bound
        // without images.
        imageGroup.setVisibility(layout == PostItemPhone$Layout.NO_IMAGE ? View.GONE : View.VISIBLE);
        sponsoredLabel.setVisibility(feedItem.isSponsored ? View.VISIBLE : View.GONE);
        actionButton.setVisibility(feedItem.isSponsored ? View.VISIBLE : View.GONE);
        // Starts a new measure and layout so the fixed layout takes effect.
        container.requestLayout();
    }

    @SuppressWarnings("SuspiciousNameCombination")
    @Override
    public final void measureContent(int parentWidthSpec, int parentHeightSpec) {
        // A missing hero image gives zero sizes, which skips the IMAGE_TOP image sizing below.
        Image image = feedItem.getImage();
        int imageWidth = image != null ? image.width : 0;
        int imageHeight = image != null ? image.height : 0;

        int widthSize = MeasureSpec.getSize(parentWidthSpec);
        int heightSize = MeasureSpec.getSize(parentHeightSpec);
        final int widthPadding = container.getPaddingLeft() + container.getPaddingRight();
        final int heightPadding = container.getPaddingTop() + container.getPaddingBottom();
        int contentWidth = widthSize - widthPadding;
        int contentHeight = heightSize - heightPadding;
        float density = activity.getResources().getDisplayMetrics().density;
        float widthDP = contentWidth;
        float heightDP = contentHeight;

        // With a non-positive density the dp values stay in pixels, so the dp thresholds below
        // compare against pixels.
        if (density > 0) {
            widthDP = contentWidth / density;
            heightDP = contentHeight / density;
        }
        Attribution attribution;
        // The large attribution needs the full parent height in dp, truncated to int, above
        // AttributionPhone.defaultWidth and more than 300 dp of content width; for example, at
        // density 2 a 720-pixel width with 40 pixels of padding gives 340 dp, which passes the
        // width test.
        if ((int) (heightSize / density) > AttributionPhone.defaultWidth && widthDP > 300) {
            attributionPhone.setVisibility(View.VISIBLE);
            attributionSmall.setVisibility(View.GONE);
            attribution = attributionPhone;
            // The large attribution is measured at exactly the full parent width and the small one
            // at most that width; both are limited to the content height.
            attributionPhone.measure(
                    MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.AT_MOST));
        } else {
            attributionPhone.setVisibility(View.GONE);
            attributionSmall.setVisibility(View.VISIBLE);
            attribution = attributionSmall;
            attributionSmall.measure(
                    MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.AT_MOST));
        }
        if (sponsoredLabel.getVisibility() != View.GONE) {
            // Reads the layout from applyLayout or from an earlier pass, because chooseLayout runs
            // only further down.
            if (layout == PostItemPhone$Layout.IMAGE_RIGHT || layout == PostItemPhone$Layout.NO_IMAGE || layout == PostItemPhone$Layout.IMAGE_RIGHT_FULL_HEIGHT) {
                int containerPadding = container.getResources().getDimensionPixelSize(R.dimen.button_padding);
                sponsoredLabel.setPadding(containerPadding, containerPadding, containerPadding, containerPadding);
            }
            sponsoredLabel.measure(
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        int availableHeight;
        // The button and attribution are not both subtracted, because bindItem hides the
        // attributions whenever the button is shown. The subtraction starts from the full parent
        // height, padding included.
        if (actionButton.getVisibility() != View.GONE) {
            actionButton.measure(
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            availableHeight = heightSize - actionButton.getMeasuredHeight();
        } else {
            availableHeight = heightSize - attribution.getMeasuredHeight();
        }
        if (!layoutChosen) {
            // Receives the height left after the attribution or button, not the full content
            // height; without applyLayout the choice is redone on each pass and stored in layout.
            layout = chooseLayout(contentWidth, availableHeight, feedItem, fullBleed, galleryPost);
        }

        // A chosen FULL_BLEED needs the same overlay, inversion and title color that applyLayout
        // would set.
        if (layout == PostItemPhone$Layout.FULL_BLEED) {
            fullBleedOverlay.setVisibility(View.VISIBLE);
            if (attribution.getVisibility() == View.VISIBLE) {
                attribution.setInverted(true);
            }
            titleText.setTextColor(container.getResources().getColor(R.color.text_selector_inverted));
        }


        // These two layouts stack text up from the bottom, so the top padding is also taken out of
        // the space.
        if (layout == PostItemPhone$Layout.NO_IMAGE || layout == PostItemPhone$Layout.IMAGE_RIGHT) {
            availableHeight = Math.max(0, availableHeight - container.getPaddingTop());
        }

        if (imageWidth > 0) {
            if (layout == PostItemPhone$Layout.IMAGE_TOP) {
                // The label may take up to half the space, and the image up to 3/5 of what
                // remains; for example, 1000 pixels with an 80-pixel label leaves 920, so the
                // image is capped at 552.
                if (hasLabel) {
                    // Give label up to half of the space.
                    headerLabel.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.AT_MOST),
                            MeasureSpec.makeMeasureSpec(availableHeight / 2, MeasureSpec.AT_MOST));
                    availableHeight = Math.max(0, availableHeight - headerLabel.getMeasuredHeight());
                }

                // The image gets up to 3/5 of the remaining space.
                imageGroup.measure(
                        MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(availableHeight * 3 / 5, MeasureSpec.AT_MOST));
                // A label wider than the image is narrowed to the image width at its measured
                // height, so it stays within the image column.
                if (headerLabel.getMeasuredWidth() > imageGroup.getMeasuredWidth()) {
                    headerLabel.measure(
                            MeasureSpec.makeMeasureSpec(imageGroup.getMeasuredWidth(), MeasureSpec.AT_MOST),
                            MeasureSpec.makeMeasureSpec(headerLabel.getMeasuredHeight(), MeasureSpec.EXACTLY));
                }
                availableHeight = Math.max(0, availableHeight - imageGroup.getMeasuredHeight());
            }
        }

        // How much to scale down title size on small layouts?
        int titleLength = feedItem.excerpt == null ? 0 : feedItem.excerpt.length();
        final int w300 = 300; // min width
        final int h130 = 130; // min height

        float localHeightDP = heightDP;
        // For IMAGE_TOP the title size is judged on the height left below the image.
        if (layout == PostItemPhone$Layout.IMAGE_TOP) {
            localHeightDP -= imageGroup.getMeasuredHeight() / density;
        }

        // Tiers: extra small below 300 dp wide or 130 dp of height; small below 250 dp tall or
        // over 100 excerpt characters; medium unless wider than 500 dp and taller than 250 dp with
        // fewer than 60 characters; else large. For example, 360 by 600 dp with 40 characters
        // gives medium, and 600 by 400 dp with 30 characters gives large.
        if (widthDP < w300 || localHeightDP < h130) {
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.item_title_text_size_extra_small));
        } else if ((widthDP < w300 || heightDP < 250) || titleLength > 100) {
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.item_title_text_size_small));

        } else if (!(widthDP > 500 && heightDP > 250) || titleLength >= 60) {
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.item_title_text_size_medium));

        } else {
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.item_title_text_size_large));
        }


        if (layout == PostItemPhone$Layout.FULL_BLEED) {
            // The image fills the whole parent, padding included, and the text is drawn over it.
            imageGroup.measure(
                    MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));

            if (titleText.getVisibility() == View.VISIBLE) {
                titleText.measure(
                        MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.AT_MOST));
                availableHeight = Math.max(0, availableHeight - titleText.getMeasuredHeight());
            }
            // Our measured content is the part of the height covering the image
            int heightCovered = attribution.getMeasuredHeight() + titleText.getMeasuredHeight() + spacing * 6;
            fullBleedOverlay.measure(
                    MeasureSpec.makeMeasureSpec(imageGroup.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(heightCovered, MeasureSpec.EXACTLY));

        } else if (titleText.getVisibility() == View.VISIBLE && layout != PostItemPhone$Layout.IMAGE_RIGHT_FULL_HEIGHT) {
            titleText.measure(
                    MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.AT_MOST));
            availableHeight = Math.max(0, availableHeight - titleText.getMeasuredHeight());
        }


        // One spacing is reserved between the title and the content that follows.
        availableHeight = Math.max(0, availableHeight - spacing);
        if (layout == PostItemPhone$Layout.IMAGE_RIGHT) {
            // Give up to half of width to image. Reflected in padding on title/meta.
            int halfWidth = contentWidth / 2;
            int scaledImageHeight = halfWidth * imageHeight / imageWidth;
            int maxHeight = Math.max(0, availableHeight - spacing);

            // Is the scaled image taller than the space left?
            if (scaledImageHeight > maxHeight) {
                // The widest image that fits maxHeight while keeping the aspect ratio; for
                // example, 150 pixels of height and an 800 by 600 image give 200. A fixed padding
                // replaces it.
                int maxImageWidth = maxHeight * imageWidth / imageHeight;
                if (padding != 0) {
                    maxImageWidth = padding;
                }
                // Resize the image to be as large as possible
                if (maxImageWidth > 100) {
                    int usedHeight = 0;
                    if (hasLabel) {
                        headerLabel.measure(MeasureSpec.makeMeasureSpec(maxImageWidth, MeasureSpec.AT_MOST),
                                MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
                        usedHeight += headerLabel.getMeasuredHeight();
                    }
                    imageGroup.measure(
                            MeasureSpec.makeMeasureSpec(maxImageWidth, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(maxHeight - usedHeight, MeasureSpec.EXACTLY));
                    // Keeps the measured width for the next pass and for getPreferredWidth.
                    padding = imageGroup.getMeasuredWidth();
                } else {
                    // will never fit
                    imageGroup.measure(
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
                }
            } else {
                // Image doesn't take up all available space. Let it be its natural size
                int imageWidthMode = MeasureSpec.AT_MOST;
                int imageWidthSize = halfWidth;
                if (padding != 0) {
                    imageWidthMode = MeasureSpec.EXACTLY;
                    imageWidthSize = padding;
                }
                if (hasLabel) {
                    headerLabel.measure(MeasureSpec.makeMeasureSpec(imageWidthSize, MeasureSpec.AT_MOST),
                            MeasureSpec.makeMeasureSpec(scaledImageHeight, MeasureSpec.AT_MOST));
                }
                imageGroup.measure(
                        MeasureSpec.makeMeasureSpec(imageWidthSize, imageWidthMode),
                        MeasureSpec.makeMeasureSpec(hasLabel ? scaledImageHeight - headerLabel.getMeasuredHeight() : scaledImageHeight, MeasureSpec.EXACTLY));
                padding = imageGroup.getMeasuredWidth();
                if (hasLabel && headerLabel.getMeasuredWidth() > imageGroup.getMeasuredWidth()) {
                    headerLabel.measure(
                            MeasureSpec.makeMeasureSpec(imageGroup.getMeasuredWidth(), MeasureSpec.AT_MOST),
                            MeasureSpec.makeMeasureSpec(scaledImageHeight, MeasureSpec.AT_MOST));
                }
            }
            if (metaText.getVisibility() == View.VISIBLE) {
                // The meta text gets a TOP_RIGHT block whose width is the content width left of
                // the image column and its spacing, and whose height is the image plus spacing
                // plus any label, so the text can reflow around the image.
                int metaY = imageGroup.getMeasuredHeight() + spacing;
                if (hasLabel) {
                    metaY += headerLabel.getMeasuredHeight();
                }
                metaText.setBlock(FLStaticTextView$BlockType.TOP_RIGHT, contentWidth - imageGroup.getMeasuredWidth() - spacing, metaY);
                metaText.measure(
                        MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
                availableHeight = Math.max(0, maxHeight - metaText.getMeasuredHeight());
            }

        } else {
            if (layout == PostItemPhone$Layout.IMAGE_RIGHT_FULL_HEIGHT) {
                // First determine how much space we have left over to apportion to images
                int imageAreaHeight = contentHeight - spacing - attribution.getMeasuredHeight();
                Image heroImage = feedItem.getImage();
                int availableWidth = contentWidth * 2 / 5;
                int scaledImageWidth = heroImage.width * imageAreaHeight / heroImage.height;
                scaledImageWidth = Math.min(scaledImageWidth, availableWidth);
                int imageWidthMode = MeasureSpec.AT_MOST;
                if (padding != 0) {
                    scaledImageWidth = padding;
                    imageWidthMode = MeasureSpec.EXACTLY;
                }
                // At 100 pixels wide or less, the image is measured with zero size.
                if (scaledImageWidth > 100) {
                    imageGroup.measure(
                            MeasureSpec.makeMeasureSpec(scaledImageWidth, imageWidthMode),
                            MeasureSpec.makeMeasureSpec(imageAreaHeight, MeasureSpec.EXACTLY));
                } else {
                    imageGroup.measure(
                            MeasureSpec.makeMeasureSpec(0, imageWidthMode),
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
                }
                padding = imageGroup.getMeasuredWidth();
                if (((int) (widthDP - (padding + spacing) / density) < w300 || localHeightDP < h130)) {
                    titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.item_title_text_size_extra_small));
                }


                // The frame is measured to the image group's size so the two line up.
                imageFrame.measure(
                        MeasureSpec.makeMeasureSpec(imageGroup.getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(imageGroup.getMeasuredHeight(), MeasureSpec.EXACTLY));

                // Title and meta are measured in the column left of the image and its spacing.
                contentWidth -= imageGroup.getMeasuredWidth() + spacing;

                if (titleText.getVisibility() == View.VISIBLE) {
                    titleText.measure(
                            MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.AT_MOST),
                            MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.AT_MOST));
                    availableHeight = Math.max(0, availableHeight - titleText.getMeasuredHeight());
                }
            }
            availableHeight = Math.max(0, availableHeight - spacing);
            if (metaText.getVisibility() == View.VISIBLE) {
                metaText.measure(
                        MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.AT_MOST));
            }
        }
    }

    @Override
    public final void layoutContent(int left, int top, int right, int bottom) {
        final int width = right - left;
        final int height = bottom - top;
        int left2 = container.getPaddingLeft();
        int top2 = container.getPaddingTop();
        Attribution attribution;
        // Uses whichever attribution measureContent made visible, and hides it for sponsored
        // items.
        if (attributionPhone.getVisibility() == View.VISIBLE) {
            attribution = attributionPhone;
        } else {
            attribution = attributionSmall;
        }
        if (feedItem.isSponsored) {
            attribution.setVisibility(View.GONE);
        }
        // bottomPadding becomes the attribution's top edge, or the full height when no attribution
        // shows, and is the lower limit for text in the later branches.
        int bottomPadding = height;
        if (attribution.getVisibility() == View.VISIBLE) {
            bottomPadding = height - attribution.getMeasuredHeight();
            attribution.layout(0, bottomPadding, attribution.getMeasuredWidth(), height);
        }

        if (layout == PostItemPhone$Layout.IMAGE_TOP) {
            // The image sits at the top-left and the sponsored label on its top-left corner; the
            // header label is right-aligned just below the image, less the left padding.
            imageGroup.layout(0, 0, imageGroup.getMeasuredWidth() + 0, imageGroup.getMeasuredHeight() + 0);
            if (sponsoredLabel.getVisibility() != View.GONE) {
                sponsoredLabel.layout(0, 0, sponsoredLabel.getMeasuredWidth() + 0, sponsoredLabel.getMeasuredHeight() + 0);
            }
            int bottom2 = imageGroup.getMeasuredHeight() + 0;
            if (hasLabel) {
                int leftImage = imageGroup.getMeasuredWidth() + 0 - headerLabel.getMeasuredWidth() - container.getPaddingLeft();
                headerLabel.layout(leftImage, bottom2, leftImage + headerLabel.getMeasuredWidth(), bottom2 + headerLabel.getMeasuredHeight());
                bottom2 += headerLabel.getMeasuredHeight();
            }
            top2 = bottom2 + spacing;
            if (titleText.getVisibility() == View.VISIBLE) {
                titleText.layout(left2, top2, left2 + titleText.getMeasuredWidth(), top2 + titleText.getMeasuredHeight());
                top2 += titleText.getMeasuredHeight() + spacing;
            }


            if (metaText.getVisibility() == View.VISIBLE) {
                metaText.layout(left2, top2, left2 + metaText.getMeasuredWidth(), top2 + metaText.getMeasuredHeight());
                top2 += metaText.getMeasuredHeight();
            }

            if (actionButton.getVisibility() != View.GONE) {
                // Centers the button in the space under the meta text; for example, height 1000,
                // text ending at 700 and a 100-pixel button give an offset of 100, so the button
                // runs from 800 to 900.
                int offset = (height - top2 - actionButton.getMeasuredHeight()) / 2;
                int left3 = ((width - actionButton.getMeasuredWidth()) / 2);
                actionButton.layout(left3, top2 + offset, left3 + actionButton.getMeasuredWidth(), height - offset);
            }
        } else if (layout == PostItemPhone$Layout.FULL_BLEED) {
            imageGroup.layout(0, 0, imageGroup.getMeasuredWidth(), imageGroup.getMeasuredHeight());
            int bottom2 = imageGroup.getMeasuredHeight();
            int fullBleedOverlayHeight = fullBleedOverlay.getMeasuredHeight();
            // The overlay is anchored to the image bottom at the height measureContent gave it, so
            // the title and attribution fall on it.
            fullBleedOverlay.layout(0, bottom2 - fullBleedOverlayHeight, imageGroup.getMeasuredWidth(), bottom2);
            bottom2 -= spacing;
            if (hasLabel) {
                int leftImage = imageGroup.getMeasuredWidth() + left2 - headerLabel.getMeasuredWidth();
                bottom2 -= headerLabel.getMeasuredHeight();
                headerLabel.layout(leftImage, bottom2, leftImage + headerLabel.getMeasuredWidth(), bottom2 + headerLabel.getMeasuredHeight());
            }

            if (titleText.getVisibility() == View.VISIBLE) {
                // Without a shown attribution, the title sits right above the label or the bottom
                // spacing; otherwise it sits one spacing above the attribution.
                if (!attribution.isAttributionShown()) {
                    top2 = bottom2 - titleText.getMeasuredHeight();
                } else {
                    top2 = bottomPadding - spacing - titleText.getMeasuredHeight();
                }
                titleText.layout(left2, top2, left2 + titleText.getMeasuredWidth(), top2 + titleText.getMeasuredHeight());
            }
            top2 = imageGroup.getMeasuredHeight();
        } else if (layout == PostItemPhone$Layout.IMAGE_RIGHT || layout == PostItemPhone$Layout.NO_IMAGE) {
            // These layouts build from the bottom up: action button, meta text, image beside the
            // meta, then the title above both.
            if (attribution.getVisibility() == View.GONE) {
                bottomPadding = height;
            }
            // Sponsored stuff
            if (actionButton.getVisibility() != View.GONE) {
                // The button is centered horizontally one spacing above the attribution, and the
                // content above it moves up by the button height plus a spacing.
                int bottom2 = bottomPadding - spacing;
                int left3 = ((width - actionButton.getMeasuredWidth()) / 2);
                int top3 = bottom2 - actionButton.getMeasuredHeight();
                actionButton.layout(left3, top3, left3 + actionButton.getMeasuredWidth(), bottom2);
                bottomPadding = top3 - spacing;
            }
            int bottom2 = bottomPadding - spacing;
            top2 = bottom2 - metaText.getMeasuredHeight();
            metaText.layout(left2, top2, left2 + metaText.getMeasuredWidth(), bottom2);

            int right2 = width - container.getPaddingRight();
            int left3 = right2 - imageGroup.getMeasuredWidth();
            int top3;
            int bottom3;
            // When the image column with its label is taller than the meta text, the image ends
            // level with the meta bottom, moved up by the label and a spacing; otherwise the image
            // top lines up with the meta top.
            if (imageGroup.getMeasuredHeight() + headerLabel.getMeasuredHeight() > metaText.getMeasuredHeight()) {
                top3 = bottom2 - imageGroup.getMeasuredHeight();
                if (headerLabel.getVisibility() != View.GONE) {
                    top3 -= spacing + headerLabel.getMeasuredHeight();
                    bottom3 = top3 + imageGroup.getMeasuredHeight();
                } else {
                    bottom3 = bottom2;
                }
            } else {
                bottom3 = top2 + imageGroup.getMeasuredHeight();
                top3 = top2;
            }

            if (headerLabel.getVisibility() != View.GONE) {
                // The label fills from one spacing below the image down to the meta bottom.
                int labelTop = bottom3 + spacing;
                headerLabel.layout(left3, labelTop, left3 + headerLabel.getMeasuredWidth(), bottom2);
            }
            imageGroup.layout(left3, top3, right2, bottom3);

            if (sponsoredLabel.getVisibility() != View.GONE && layout != PostItemPhone$Layout.NO_IMAGE) {
                sponsoredLabel.layout(left3, top3, left3 + sponsoredLabel.getMeasuredWidth(), top3 + sponsoredLabel.getMeasuredHeight());
            }


            // The title ends one spacing above whichever of the image top or the meta top is
            // higher.
            top2 = Math.min(top3, top2) - spacing;
            titleText.layout(left2, top2 - titleText.getMeasuredHeight(), left2 + titleText.getMeasuredWidth(), top2);
        } else {
            if (layout == PostItemPhone$Layout.IMAGE_RIGHT_FULL_HEIGHT) {
                // The image sits at the top, its right edge one spacing in from the right bound;
                // the title and meta stack down the left column.
                int right3 = right - spacing;
                int left3 = right3 - imageGroup.getMeasuredWidth();
                int bottom3 = top2 + imageGroup.getMeasuredHeight();
                imageGroup.layout(left3, top2, right3, bottom3);

                titleText.layout(left2, top2, left2 + titleText.getMeasuredWidth(), top2 + titleText.getMeasuredHeight());
                int metaTop = top2 + titleText.getMeasuredHeight();
                metaTop += spacing;
                int bottom2 = metaTop + metaText.getMeasuredHeight();
                metaText.layout(left2, metaTop, left2 + metaText.getMeasuredWidth(), bottom2);

                if (sponsoredLabel.getVisibility() != View.GONE) {
                    sponsoredLabel.layout(left3, top2, left3 + sponsoredLabel.getMeasuredWidth(), top2 + sponsoredLabel.getMeasuredHeight());
                }
                if (actionButton.getVisibility() != View.GONE) {
                    // When the meta text ends below the image, the button centers across the image
                    // column under the image; otherwise it centers across the text column under
                    // the meta. In both cases it is centered vertically in the space left to the
                    // bottom.
                    boolean aligned = bottom2 > bottom3;
                    if (!aligned) {
                        bottom3 = bottom2;
                    }

                    int top3 = bottom3 + (height - bottom3 - actionButton.getMeasuredHeight()) / 2;
                    if (aligned) {
                        left = left3;
                    }

                    int offset = ((!aligned ? left3 : right) - left - actionButton.getMeasuredWidth()) / 2;
                    actionButton.layout(left + offset, top3, offset + left + actionButton.getMeasuredWidth(), actionButton.getMeasuredHeight() + top3);
                }
            }
        }
    }

    /**
     * Picks a layout from content size in pixels, converted to dp with the application density.
     * Checks run in order: gallery, forced full bleed, no image, a frame too small, unknown image
     * size, room for a top image, and then a side image or full bleed.
     */
    public static PostItemPhone$Layout chooseLayout(int contentWidth, int contentHeight, FeedItem feedItem, boolean fullBleed, boolean galleryPost) {
        float density = FlipboardApplication.instance.getResources().getDisplayMetrics().density;
        int width = (int) (contentWidth / density);
        int height = (int) (contentHeight / density);
        PostItemPhone$Layout layout;

        if (galleryPost) {
            layout = PostItemPhone$Layout.IMAGE_TOP;
        } else if (fullBleed) {
            layout = PostItemPhone$Layout.FULL_BLEED;
        } else if (!feedItem.hasAvailableImage()) {
            layout = PostItemPhone$Layout.NO_IMAGE;
        } else if (contentWidth == 0 || contentHeight == 0 || width * height < 7000 * 3) {
            // Frame too small for images.
            layout = PostItemPhone$Layout.NO_IMAGE;
        } else {
            Image image = feedItem.getImage();
            int imageWidth = image != null ? image.width : 0;
            int imageHeight = image != null ? image.height : 0;
            float aspectRatio;
            if (imageWidth == 0 || imageHeight == 0) {
                layout = PostItemPhone$Layout.NO_IMAGE;
            } else {
                // Choose IMAGE_TOP if the image at full width leaves enough height for the text.
                float leftoverHeight = contentHeight - (float) imageHeight / imageWidth * contentWidth;
                int leftoverHeightDp = (int) (leftoverHeight / density);
                // A text budget in dp: 50 for a header over 3 characters, another 50 over 40, and
                // 50 for a source name over 20 characters.
                int contentLength = 0;
                if (feedItem.getHeaderText() != null) {
                    if (feedItem.getHeaderText().length() > 3) {
                        contentLength += 50;
                    }
                    if (feedItem.getHeaderText().length() > 40) {
                        contentLength += 50;
                    }
                }
                if (feedItem.getSourceName() != null && feedItem.getSourceName().length() > 20) {
                    contentLength += 50;
                }
                // IMAGE_TOP needs leftover height beyond the budget, a landscape image, and an
                // image pixel width above the frame's dp width divided by 1.3.
                if ((leftoverHeightDp > contentLength && imageWidth > imageHeight && imageWidth > width / 1.3)) {
                    layout = PostItemPhone$Layout.IMAGE_TOP;
                } else {
                    aspectRatio = (float) imageWidth / (float) imageHeight;
                    // A source name, or an image ratio at least 0.2 away from the frame ratio,
                    // gives a side image; otherwise a near-matching, unattributed image fills the
                    // frame.
                    if (feedItem.getSourceName() != null || Math.abs(aspectRatio - (float) contentWidth / (float) contentHeight) >= 0.2) {
                        // Full height is used below 180 dp of height, or when the image scaled to
                        // the frame height would span at most half the width; for example, a 0.75
                        // ratio image in 360 by 200 dp gives 0.42, while in 360 by 600 dp it gives
                        // 1.25 and IMAGE_RIGHT.
                        if (height < 180 || aspectRatio * height / width <= 0.5) {
                            layout = PostItemPhone$Layout.IMAGE_RIGHT_FULL_HEIGHT;
                        } else {
                            layout = PostItemPhone$Layout.IMAGE_RIGHT;
                        }
                    } else {
                        layout = PostItemPhone$Layout.FULL_BLEED;
                    }
                }
            }
        }
        return layout;
    }

    @Override
    public final FLButton getSponsoredActionButton() {
        return actionButton;
    }

}
