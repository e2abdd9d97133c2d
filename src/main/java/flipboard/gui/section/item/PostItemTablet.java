/*
 * Lays out a feed post on a tablet page from child views that are looked up in a container. It
 * also picks one of five layouts from the page size and the shape of the post's best image.
 * initViews finds the children and appends an inflated attribution bar. bindItem fills those
 * children from a FeedItem and hides the ones with no data. measureContent chooses the layout and
 * sizes each child, spending a shared remainingHeight budget, and layoutContent positions the
 * children from the layout, wide flag, curator view and measured sizes left by that pass. The
 * calls must therefore run in that order, and setPageOffset loads or rebuilds the image group as
 * the page moves in and out of range.
 */
package flipboard.gui.section.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import flipboard.app.R;
import flipboard.gui.FLButton;
import flipboard.gui.FLImageViewGroup;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.FLStaticTextView$BlockType;
import flipboard.gui.FLTextView;
import flipboard.gui.section.Attribution;
import flipboard.objs.FeedItem;
import flipboard.objs.Image;
import flipboard.service.FlipboardManager;
import flipboard.service.HintManager;
import flipboard.service.Section;
import flipboard.util.AndroidUtil;

import java.util.List;

public class PostItemTablet implements PostItem$ItemLayout {
    private boolean dimmed = false;
    /**
     * Set by setFullBleed; when true, the next measureContent picks FULL_BLEED no matter what the
     * image looks like.
     */
    private boolean inverted;
    /**
     * hasImages gates setPageOffset, and hasLabel is set when the item carries an image
     * attribution, which makes the kicker label take part in measuring and layout.
     */
    private boolean hasImages, hasLabel;
    /**
     * setPageOffset toggles this flag: it starts true, becomes false when the current image group
     * loads its images, and returns to true when the group is replaced by a fresh one.
     */
    private boolean imageAttached = true;
    /**
     * Spacing in pixels between stacked children; measureContent also subtracts it from the
     * remaining height budget after several steps.
     */
    private int gap;
    /**
     * This value and imageBackground are captured in initViews so that a replacement image group
     * built in setPageOffset gets the same layout params and background.
     */
    private ViewGroup.LayoutParams imageLayoutParams;
    private Drawable imageBackground;
    private final Context context;
    private final ViewGroup container;

    public enum Layout { IMAGE_TOP, IMAGE_RIGHT, FULL_BLEED, NO_IMAGE, IMAGE_RIGHT_FULL_HEIGHT }

    /**
     * Set to true in measureContent for a FULL_BLEED layout whose measure size covers the scaled
     * screen; the title, meta text and kicker are then split into halves rather than stacked over
     * the image.
     */
    private boolean wide = false;

    FeedItem feedItem;
    Section section;
    /**
     * Inflated in initViews rather than found, so it is added as the container's last child.
     */
    Attribution attribution;
    FLLabelTextView headerLabel;
    FLLabelTextView kickerLabel;
    FLStaticTextView titleText;
    FLStaticTextView metaText;
    FLTextView bodyText;
    FLButton actionButton;
    FLImageViewGroup imageGroup;
    View footerView;
    View sideView;
    /**
     * Chosen in measureContent from one of two ids and may be null; layoutContent and showHints
     * use whichever view the last measure pass picked.
     */
    View curatorView;
    boolean showCurator;
    /**
     * Null until the first measureContent call, which layoutContent relies on.
     */
    Layout layout;
    /**
     * When true, the image group is measured with AT_MOST instead of EXACTLY in the IMAGE_TOP and
     * IMAGE_RIGHT paths.
     */
    private boolean atMost;

    /**
     * The context supplies resources and inflation, and the container is the view whose children
     * this layout measures and positions; gap is read once here.
     */
    public PostItemTablet(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;
        gap = context.getResources().getDimensionPixelSize(R.dimen.page_gap);
    }

    @Override
    public final PostItemPhone$Layout getLayout() {
        return null;
    }

    @Override
    public final void setPreferredWidth(int measuredHeight) {

    }

    @Override
    public final FLButton getSponsoredActionButton() {
        return actionButton;
    }

    @Override
    public final void initViews() {
        titleText = (FLStaticTextView) container.findViewById(R.id.title);
        metaText = (FLStaticTextView) container.findViewById(R.id.meta_line);
        imageGroup = (FLImageViewGroup) container.findViewById(R.id.image_group_new);
        // The params and background are saved before any swap so that setPageOffset can restore
        // them on a new image group.
        imageLayoutParams = imageGroup.getLayoutParams();
        imageBackground = imageGroup.getBackground();
        bodyText = (FLTextView) container.findViewById(R.id.body_text);
        actionButton = (FLButton) container.findViewById(R.id.action_button);
        footerView = container.findViewById(R.id.footer);
        sideView = container.findViewById(R.id.side);
        headerLabel = (FLLabelTextView) container.findViewById(R.id.header_label);
        kickerLabel = (FLLabelTextView) container.findViewById(R.id.kicker_label);
        attribution = (Attribution) View.inflate(context, R.layout.attribution_phone_no_background, null);
        container.addView(attribution);
    }

    @Override
    public final void setFullBleed(boolean darkMode) {
        inverted = darkMode;
    }

    @Override
    public final void setGalleryPost(boolean dimmed) {
        this.dimmed = dimmed;
    }

    @Override
    public final void bindItem(Section section, FeedItem feedItem) {
        this.feedItem = feedItem;
        this.section = section;
        String title = feedItem.getDisplayTitle();
        if (title != null) {
            titleText.setText(title);
        } else {
            titleText.setVisibility(View.INVISIBLE);
        }
        // The curator button is shown only for curatable items without an action while the widget
        // hint is not due.
        showCurator = feedItem.curatable && !FlipboardManager.instance.shouldShowWidgetHint() && !feedItem.hasAction;

        // Meta text falls back in three steps: action text for action items, otherwise the
        // stripped excerpt, then the primary item's excerpt if that is still null.
        String metaString;
        if (feedItem.hasAction) {
            metaString = feedItem.actionText;
        } else {
            metaString = feedItem.getStrippedExcerptText();
        }

        if (metaString == null) {
            metaString = feedItem.getPrimaryItem().getExcerptText();
        }
        if (metaString != null) {
            // The source prefix is built only when meta text exists. A section with a single
            // source drops the domain, because the page already belongs to that source.
            String sourceDomain = feedItem.getSourceDomain();
            if (sourceDomain != null) {
                section.updateMeta();
                if (section.singleSource) {
                    sourceDomain = null;
                }
            }

            // With domain D, subtitle S and excerpt E this yields "D / S • E"; with the domain
            // dropped it yields "S • E", and with neither it yields "E" alone.
            String title2 = feedItem.sourceSubtitle;
            if (title2 != null) {
                if (sourceDomain == null) {
                    sourceDomain = title2;
                } else {
                    sourceDomain = sourceDomain + " / " + title2;
                }
            }

            if (sourceDomain != null) {
                metaString = sourceDomain + " \u2022 "  + metaString;

            }

            // The hasVideo flag is passed along so the meta line can carry an icon for video
            // items.
            metaText.setTextWithIcon(metaString, feedItem.hasVideo);

        } else {
            metaText.setVisibility(View.INVISIBLE);
        }

        if (feedItem.hasAvailableImage()) {
            hasImages = true;

            // The kicker label holds the image attribution in upper case, and hasLabel tells
            // measureContent to size it with the image.
            if (feedItem.imageAttribution != null) {
                hasLabel = true;
                kickerLabel.setText(feedItem.imageAttribution.toUpperCase());
                kickerLabel.setVisibility(View.VISIBLE);
            }
            // At most four images are requested; an empty list leaves the group visible but
            // without images set.
            List<Image> headerImages = feedItem.getImages(4);
            if (headerImages.size() > 0) {
                imageGroup.setImages(headerImages);
            }
        } else {
            imageGroup.setVisibility(View.GONE);
        }

        // Action items replace the meta line with the plain action text, so the source prefix and
        // icon from above are lost, and they hide the attribution bar. Other items keep the
        // attribution and hide both the body text and the action button.
        if (feedItem.hasAction) {
            actionButton.setText(feedItem.actionButtonText);
            metaText.setText(feedItem.actionText);
            attribution.setVisibility(View.GONE);
        } else {
            attribution.bind(section, feedItem);
            bodyText.setVisibility(View.GONE);
            actionButton.setVisibility(View.GONE);
        }
    }

    @Override
    public final FeedItem getItem() {
        return feedItem;
    }

    @Override
    public final int getPreferredWidth() {
        return 0;
    }

    @Override
    public final void measureContent(int widthMeasureSpec, int heightMeasureSpec) {
        int imageWidth;
        int imageHeight;
        // These dimensions drive the aspect-ratio maths in the IMAGE_RIGHT branch below.
        Image bestImage = feedItem.getImage();
        if (bestImage != null) {
            imageWidth = bestImage.width;
            imageHeight = bestImage.height;
        } else {
            imageWidth = 0;
            imageHeight = 0;
        }

        // Get window and content sizes
        int windowWidthPixels = MeasureSpec.getSize(widthMeasureSpec);
        int windowHeightPixels = MeasureSpec.getSize(heightMeasureSpec);
        // Content size is the measure size minus the container's padding; most children are fitted
        // into this area.
        int contentWidthPixels = windowWidthPixels - container.getPaddingLeft() - container.getPaddingRight();
        int contentHeightPixels = windowHeightPixels - container.getPaddingTop() - container.getPaddingBottom();
        float windowWidthDp;
        float windowHeightDp;

        // The dp values, taken from the content size, are used only for the title text size
        // thresholds; a zero density leaves them in pixels.
        float density = context.getResources().getDisplayMetrics().density;
        if (density > 0) {
            windowWidthDp = contentWidthPixels / density;
            windowHeightDp = contentHeightPixels /density;
        } else {
            windowWidthDp = contentWidthPixels;
            windowHeightDp = contentHeightPixels;
        }

        // Parse layout
        if (inverted) {
            layout = Layout.FULL_BLEED;
            // FULL_BLEED starts with an inverted attribution; the wide check below may switch it
            // back.
            attribution.setInverted(true);

        } else if (imageGroup.getVisibility() == View.VISIBLE && contentWidthPixels != 0 && contentHeightPixels != 0) {
            // Determine which layout style to use
            float windowRatio = (float)contentWidthPixels / contentHeightPixels;

            // The layout choice uses only the best image; a zero width or height falls back to
            // NO_IMAGE, which also keeps the divisions below from using a zero denominator.
            int bestImageWidth;
            int bestImageHeight;
            bestImage = feedItem.getImage();
            if (bestImage != null) {
                bestImageWidth = bestImage.width;
                bestImageHeight = bestImage.height;
            } else {
                bestImageWidth = 0;
                bestImageHeight = 0;
            }

            if (bestImageWidth == 0 || bestImageHeight == 0) {

                layout = Layout.NO_IMAGE;
            } else {
                // This is the height left under the image once it is scaled to full content width.
                // For a 1000x1200 px content area and an 800x400 image, the scaled image is 500 px
                // tall, leaving 700 px, or 350 dp at density 2.
                float fullHeightPx = (float) contentHeightPixels - (float)contentWidthPixels * ((float) bestImageHeight / (float) bestImageWidth);
                int fullHeightDp = (int) (fullHeightPx / context.getResources().getDisplayMetrics().density);
                // For a 1200x500 px content area (ratio 2.4) and a 400x800 image (ratio 0.5), the
                // fullHeightPx above is negative and 2.4 / 0.5 = 4.8 > 2, so the full-height side
                // layout is chosen.
                float imageRatio = bestImageWidth > 0 ? ((float) bestImageWidth / (float) bestImageHeight) : 0f;

                // A header image needs more than 240 dp left for text, a landscape image, and an
                // image wider than a third of the content. The 350 dp example above with an 800 px
                // wide image in a 1000 px area qualifies.
                if (fullHeightDp > 240 && bestImageWidth > bestImageHeight && bestImageWidth > contentWidthPixels / 3) {
                    // header image
                    layout = Layout.IMAGE_TOP;
                    if (feedItem.showHeader) {
                        if (feedItem.headerText != null) {
                            headerLabel.setText(feedItem.headerText);
                        }
                        headerLabel.setVisibility(View.VISIBLE);
                    }
                } else if (imageRatio > 0 && windowRatio / imageRatio > 2) {
                    // inline image with full height
                    layout = Layout.IMAGE_RIGHT_FULL_HEIGHT;
                    // The side view is made visible only in this layout, where it is measured and
                    // laid out over the image's rectangle.
                    sideView.setVisibility(View.VISIBLE);
                } else {
                    //  side image
                    layout = Layout.IMAGE_RIGHT;
                }
            }
        } else {
            // A hidden image group or a zero content dimension leads here.
            layout = Layout.NO_IMAGE;
        }

        // Wide mode applies only to FULL_BLEED when the measure size is at least the scaled screen
        // size in both directions, and it switches the attribution back to its normal colours.
        if (windowWidthPixels >= AndroidUtil.getScaledScreenWidth() && windowHeightPixels >= AndroidUtil.getScaledScreenHeight()) {
            if (layout == Layout.FULL_BLEED) {
                wide = true;
                attribution.setInverted(false);
            }
        }

        // Set title text size
        int headlineLength = feedItem.title != null ? feedItem.title.length() : 0;
        // The headline length comes from feedItem.title, not the display title. A content width of
        // 250 dp gives the smaller size, 600x400 dp with a 50-character title gives the bigger
        // size, and 400 dp wide gives the small size.
        if (windowWidthDp < 300 || windowHeightDp < 271 || headlineLength > 100) {
            titleText.setTextSize(0, context.getResources().getDimensionPixelSize(R.dimen.smaller_primary_text_size));
        } else if (windowWidthDp > 500 && windowHeightDp > 271 && headlineLength < 60) {
            titleText.setTextSize(0, context.getResources().getDimensionPixelSize(R.dimen.bigger_primary_text_size));
        } else {
            titleText.setTextSize(0, context.getResources().getDimensionPixelSize(R.dimen.small_primary_text_size));
        }

        // Measure header label first
        int remainingHeight = contentHeightPixels;
        // The header label is measured first because it sits at the top of the page, and its
        // height plus one gap comes off the budget.
        if (headerLabel.getVisibility() == View.VISIBLE) {
            headerLabel.measure(MeasureSpec.makeMeasureSpec(contentWidthPixels, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(contentHeightPixels, MeasureSpec.AT_MOST));
            remainingHeight = Math.max(0, contentHeightPixels - headerLabel.getMeasuredHeight() - gap);
        }

        // Measure text views not needing image constraint
        if (bodyText.getVisibility() != View.GONE) {
            // Body text stays visible only for action items, and it is padded only in layouts
            // where it does not overlay a header image.
            if (layout == Layout.IMAGE_RIGHT || layout == Layout.NO_IMAGE || layout == Layout.IMAGE_RIGHT_FULL_HEIGHT) {
                // Give body text some padding for image and bottom bar
                int padding = container.getResources().getDimensionPixelSize(R.dimen.post_page_body_padding);
                bodyText.setPadding(padding, padding, padding, padding);
            }
            // Unspecified specs let the body text size itself
            bodyText.measure(MeasureSpec.makeMeasureSpec(0, 0), MeasureSpec.makeMeasureSpec(0, 0));
        }

        // The action button's height plus one gap is reserved before any text is fitted.
        if (actionButton.getVisibility() != View.GONE) {
            actionButton.measure(MeasureSpec.makeMeasureSpec(0, 0), MeasureSpec.makeMeasureSpec(0, 0));
            remainingHeight = Math.max(0, remainingHeight - actionButton.getMeasuredHeight() - gap);
        }

        // Measure image-related views
        int imageGroupMode = MeasureSpec.EXACTLY;
        if (atMost) {
            imageGroupMode = MeasureSpec.AT_MOST;
        }
        // The header image takes the full content width and at most 3/5 of the content height, so
        // a 1000 px content height caps it at 600 px. Only its height comes off the budget,
        // because it is measured against contentHeightPixels and not the remaining height.
        if (imageWidth > 0 && layout == Layout.IMAGE_TOP) {
            if (hasLabel) {
                // The kicker may use at most half the remaining height.
                kickerLabel.measure(MeasureSpec.makeMeasureSpec(contentWidthPixels, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(remainingHeight / 2, MeasureSpec.AT_MOST));
                remainingHeight = Math.max(0, remainingHeight - kickerLabel.getMeasuredHeight());
            }

            imageGroup.measure(MeasureSpec.makeMeasureSpec(contentWidthPixels, imageGroupMode), MeasureSpec.makeMeasureSpec(contentHeightPixels * 3 / 5, MeasureSpec.AT_MOST));
            remainingHeight = Math.max(0, remainingHeight - imageGroup.getMeasuredHeight() - gap);
        }

        int titleWidth;
        // The full-height image is capped at half the content width and given the content height
        // minus the kicker height. The kicker is then measured again at the image's width, keeping
        // the height found in the first pass.
        if (layout == Layout.IMAGE_RIGHT_FULL_HEIGHT) {
            // max width = 50%
            if (hasLabel) {
                kickerLabel.measure(MeasureSpec.makeMeasureSpec(contentWidthPixels, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(remainingHeight / 2, MeasureSpec.AT_MOST));
            }

            imageGroup.measure(MeasureSpec.makeMeasureSpec(contentWidthPixels / 2, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(contentHeightPixels - kickerLabel.getMeasuredHeight(), MeasureSpec.EXACTLY));
            // The side view is sized exactly like the image so it can cover the same rectangle.
            sideView.measure(MeasureSpec.makeMeasureSpec(imageGroup.getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(imageGroup.getMeasuredHeight(), MeasureSpec.EXACTLY));
            if (hasLabel) {
                kickerLabel.measure(MeasureSpec.makeMeasureSpec(imageGroup.getMeasuredWidth(), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(kickerLabel.getMeasuredHeight(), MeasureSpec.EXACTLY));
            }

            // The title then fills the width left beside the image.
            titleWidth = contentWidthPixels - (imageGroup.getMeasuredWidth() + gap);
        } else {
            titleWidth = contentWidthPixels;
        }
        // In wide mode the title takes the left half.
        if (wide) {
            titleWidth = contentWidthPixels / 2;
        }

        int attributionWidth;
        // The full-size curator button is used in wide mode or when text is not beside a
        // full-height image or over a full-bleed image; otherwise the short-card variant is used.
        // Its width is taken from the title, and from the attribution only in FULL_BLEED.
        if (showCurator) {
            if (wide || (layout != Layout.FULL_BLEED && layout != Layout.IMAGE_RIGHT_FULL_HEIGHT)) {
                curatorView = container.findViewById(R.id.curator_button);
            } else {
                curatorView = container.findViewById(R.id.curator_button_shortcard);
            }
            if (curatorView != null) {
                curatorView.measure(MeasureSpec.makeMeasureSpec(titleWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(remainingHeight, MeasureSpec.AT_MOST));
                if (layout == Layout.FULL_BLEED) {
                    attributionWidth = titleWidth - curatorView.getMeasuredWidth();
                } else {
                    attributionWidth = titleWidth;
                }
                titleWidth -= curatorView.getMeasuredWidth();
            } else {
                attributionWidth = titleWidth;
            }
        } else {
            attributionWidth = titleWidth;
        }

        if (layout == Layout.FULL_BLEED) {
            // The FULL_BLEED image and text budget is 4/5 of the raw height spec, padding
            // included, so a 1000 px spec gives 800 px.
            int maxHeight = MeasureSpec.getSize(heightMeasureSpec) * 4 / 5;
            int currentHeight = 0;

            // Measure kicker label
            if (hasLabel) {
                // In wide mode the kicker sits beside the text in the right half, so its height is
                // not added to the image column.
                if (wide) {
                    int maxTextWidth = (contentWidthPixels / 2) - gap;
                    kickerLabel.measure(MeasureSpec.makeMeasureSpec(maxTextWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
                } else {
                    kickerLabel.measure(MeasureSpec.makeMeasureSpec(contentWidthPixels, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
                    currentHeight += kickerLabel.getMeasuredHeight() + gap;
                }
            }

            // Measure header image
            imageGroup.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(maxHeight - currentHeight, MeasureSpec.AT_MOST));
            // currentHeight is the kicker height plus gap (when not wide) plus the image height.
            currentHeight += imageGroup.getMeasuredHeight();
            int marginFromBottom;
            // When wide, the text goes below the image, so the budget is the space under it;
            // otherwise the text is drawn over the lower part of the image, so the budget is the
            // image height minus top padding and one gap.
            if (wide) {
                marginFromBottom = windowHeightPixels - currentHeight;
            } else {
                marginFromBottom = Math.max(0, currentHeight - container.getPaddingTop() - gap);
            }

            // Measure bottom bar
            if (attribution.getVisibility() == View.VISIBLE) {
                // The attribution bar gets exactly attributionWidth, and its height comes out of
                // the same budget before the title is sized.
                attribution.measure(MeasureSpec.makeMeasureSpec(attributionWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(marginFromBottom, MeasureSpec.AT_MOST));
                marginFromBottom = Math.max(0, marginFromBottom - attribution.getMeasuredHeight());
            }

            if (titleText.getVisibility() == View.VISIBLE) {
                // Measure title
                titleText.measure(MeasureSpec.makeMeasureSpec(titleWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(marginFromBottom, MeasureSpec.AT_MOST));
                marginFromBottom = Math.max(0, marginFromBottom - titleText.getMeasuredHeight());
            }

            if (!wide) {
                // The footer is a band as wide as the image and as tall as the attribution plus
                // title plus six gaps; layoutContent places it at the image's bottom edge behind
                // the overlaid text.
                int contentHeight = attribution.getMeasuredHeight() + titleText.getMeasuredHeight() + gap * 6;
                footerView.measure(MeasureSpec.makeMeasureSpec(imageGroup.getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
            }
            // The remaining height is reset to the space below the image for the meta text.
            remainingHeight = windowHeightPixels - currentHeight - gap;

        } else {
            // Outside FULL_BLEED, the attribution is measured only for items without an action,
            // since bindItem hides it for action items.
            if (!feedItem.hasAction) {
                if (attribution != null && attribution.getVisibility() != View.GONE) {
                    attribution.measure(MeasureSpec.makeMeasureSpec(attributionWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(remainingHeight, MeasureSpec.AT_MOST));
                    remainingHeight = Math.max(0, remainingHeight - attribution.getMeasuredHeight());
                }
            }
            if (titleText.getVisibility() == View.VISIBLE) {
                titleText.measure(MeasureSpec.makeMeasureSpec(titleWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(remainingHeight, MeasureSpec.AT_MOST));
                remainingHeight = Math.max(0, remainingHeight - titleText.getMeasuredHeight());
            }
        }

        // One gap is reserved between the text block and the meta or image area.
        remainingHeight = Math.max(0, remainingHeight - gap);

        // For example, a content width of 800 gives a 400 px cap, and a 600x450 image is then 300
        // px tall. With 200 px remaining, the width drops to 200 * 600 / 450 = 266 px. With only
        // 80 px remaining, the width would be 106 px, at most 120, so the image is measured at
        // zero size.
        if (layout == Layout.IMAGE_RIGHT) {
            // Measure image
            int maxImageWidth = contentWidthPixels / 2;
            int imageHeightForMaxWidth = maxImageWidth * imageHeight / imageWidth;
            if (imageHeightForMaxWidth > remainingHeight) {
                // Can't satisfy width and height constraints. Change image width constraint to match remaining height.
                int minImageWidth = remainingHeight * imageWidth / imageHeight;
                if (minImageWidth > 120) {
                    int labelHeight = 0;
                    if (hasLabel) {
                        kickerLabel.measure(MeasureSpec.makeMeasureSpec(minImageWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(remainingHeight, MeasureSpec.AT_MOST));
                        labelHeight += kickerLabel.getMeasuredHeight();
                    }
                    imageGroup.measure(MeasureSpec.makeMeasureSpec(minImageWidth, imageGroupMode), MeasureSpec.makeMeasureSpec(remainingHeight - labelHeight, imageGroupMode));
                } else {
                    // Image is too small to be worth displaying. Hide it.
                    imageGroup.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
                }
            } else {
                int imageHeight2 = imageHeightForMaxWidth;
                if (hasLabel) {
                    // This path subtracts the kicker's current laid-out height, not a fresh
                    // measurement, before sizing the image.
                    imageHeight2 -= kickerLabel.getHeight();
                }
                imageGroup.measure(MeasureSpec.makeMeasureSpec(maxImageWidth, imageGroupMode), MeasureSpec.makeMeasureSpec(imageHeight2, imageGroupMode));
                if (hasLabel) {
                    kickerLabel.measure(MeasureSpec.makeMeasureSpec(imageGroup.getMeasuredWidth(), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(imageHeightForMaxWidth, MeasureSpec.AT_MOST));
                }
            }

            if (metaText.getVisibility() == View.VISIBLE) {
                int top = imageGroup.getMeasuredHeight() + gap;
                if (hasLabel) {
                    top += kickerLabel.getMeasuredHeight();
                }

                // A top-right block is reserved from the image's measured width and its height
                // plus the kicker, so meta text measured across the full content width flows
                // around the image.
                metaText.setBlock(FLStaticTextView$BlockType.TOP_RIGHT, contentWidthPixels - imageGroup.getMeasuredWidth() - gap, top);
                metaText.measure(MeasureSpec.makeMeasureSpec(contentWidthPixels, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(remainingHeight, MeasureSpec.AT_MOST));
                remainingHeight = Math.max(0, remainingHeight - metaText.getMeasuredHeight());
            }

        } else {

            if (layout == Layout.IMAGE_RIGHT_FULL_HEIGHT) {
                // contentWidthPixels is reused here as the width available to the meta text.
                // Beside a full-height image it loses the image width plus a gap; in wide mode it
                // loses half the image width plus a gap.
                contentWidthPixels -= imageGroup.getMeasuredWidth() + gap;
            } else if (wide) {
                if (hasLabel) {
                    remainingHeight -= kickerLabel.getMeasuredHeight();
                }
                contentWidthPixels -= imageGroup.getMeasuredWidth() / 2 + gap;
            }

            if (metaText.getVisibility() == View.VISIBLE) {
                metaText.measure(MeasureSpec.makeMeasureSpec(contentWidthPixels, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(remainingHeight, MeasureSpec.AT_MOST));
            }

        }
    }

    @Override
    public final void layoutContent(int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        int contentStartX = container.getPaddingLeft();
        int contentStartY = container.getPaddingTop();
        int currentHeight = contentStartY;

        if (headerLabel.getVisibility() == View.VISIBLE) {
            // The header label is shifted one gap to the left of the content edge.
            headerLabel.layout(contentStartX - gap, currentHeight, contentStartX + headerLabel.getMeasuredWidth() - gap, currentHeight + headerLabel.getMeasuredHeight());
            currentHeight = contentStartY + headerLabel.getMeasuredHeight() + gap;
        }

        // Action items have the attribution hidden again at layout time.
        if (feedItem.hasAction) {
            attribution.setVisibility(View.GONE);
        }

        // Layout image-related views
        if (layout == Layout.IMAGE_TOP) {
            // In IMAGE_TOP the body text shares the image's top edge and overlays it. The kicker
            // is right-aligned under the image, and the action button is then centred in the space
            // left below.
            imageGroup.layout(contentStartX, currentHeight, contentStartX + imageGroup.getMeasuredWidth(), currentHeight + imageGroup.getMeasuredHeight());
            if (bodyText.getVisibility() != View.GONE) {
                bodyText.layout(contentStartX, currentHeight, contentStartX + bodyText.getMeasuredWidth(), currentHeight + bodyText.getMeasuredHeight());
            }
            currentHeight = currentHeight + imageGroup.getMeasuredHeight();

            if (hasLabel) {
                int left = contentStartX + imageGroup.getMeasuredWidth() - kickerLabel.getMeasuredWidth();
                kickerLabel.layout(left, currentHeight, left + kickerLabel.getMeasuredWidth(), currentHeight + kickerLabel.getMeasuredHeight());
                currentHeight = currentHeight + kickerLabel.getMeasuredHeight();
            }

            if (actionButton.getVisibility() != View.GONE) {
                layoutCentered(currentHeight, height, width, actionButton);
            } else {
                currentHeight = currentHeight + gap;
            }
        }

        // Layout header views
        if (layout == Layout.FULL_BLEED) {
            // The full-bleed image ignores padding and starts at the container's corner, since it
            // was measured with the raw width spec.
            imageGroup.layout(0, 0, imageGroup.getMeasuredWidth(), imageGroup.getMeasuredHeight());
            // Text is stacked upward from yOffsetForAttribution. When not wide, it starts one gap
            // above the image's bottom edge: with an 800 px image, a gap of 10 and a 40 px
            // attribution, the bar sits at 750. When wide, the start is image plus title plus
            // attribution heights, which puts the title right under the image.
            int yOffsetForAttribution = imageGroup.getMeasuredHeight() + titleText.getMeasuredHeight() + attribution.getMeasuredHeight();
            if (!wide) {
                int footerHeight = footerView.getMeasuredHeight();
                footerView.setVisibility(View.VISIBLE);
                footerView.layout(0, imageGroup.getMeasuredHeight() - footerHeight, imageGroup.getMeasuredWidth(), imageGroup.getMeasuredHeight());
                yOffsetForAttribution = imageGroup.getMeasuredHeight() - gap;
            }

            if (showCurator && curatorView != null) {
                // The curator is right-aligned against the padding at the title's top. In wide
                // mode it moves left by half its left offset plus padding and gap, and its top
                // aligns with the attribution's start position.
                int left = width - container.getPaddingRight() - curatorView.getMeasuredWidth();
                int top = yOffsetForAttribution - titleText.getMeasuredHeight();
                if (wide) {
                    // topish right
                    left -= (left / 2 + container.getPaddingRight() + gap);
                    top = yOffsetForAttribution - attribution.getMeasuredHeight();
                }
                curatorView.layout(left, top, left + curatorView.getMeasuredWidth(), top + curatorView.getMeasuredHeight());
            }

            yOffsetForAttribution = yOffsetForAttribution - attribution.getMeasuredHeight();
            attribution.layout(contentStartX, yOffsetForAttribution, contentStartX + attribution.getMeasuredWidth(), yOffsetForAttribution + attribution.getMeasuredHeight());
            if (hasLabel) {
                int left, top;
                // In wide mode the kicker sits one gap under the image, right-aligned but no
                // further left than the middle. Otherwise it is right-aligned above the
                // attribution, and the stack moves up by its height.
                if (wide) {
                    left = imageGroup.getMeasuredWidth() - kickerLabel.getMeasuredWidth() - gap;
                    left = Math.max(imageGroup.getMeasuredWidth() / 2, left);
                    top = imageGroup.getMeasuredHeight() + gap;
                } else {
                    top = yOffsetForAttribution;
                    left = imageGroup.getMeasuredWidth() - kickerLabel.getMeasuredWidth() - gap;
                    yOffsetForAttribution = yOffsetForAttribution - kickerLabel.getMeasuredHeight();
                }
                kickerLabel.layout(left, top, left + kickerLabel.getMeasuredWidth(), top + kickerLabel.getMeasuredHeight());
            }
            if (titleText.getVisibility() == View.VISIBLE) {
                yOffsetForAttribution = yOffsetForAttribution - titleText.getMeasuredHeight();
                titleText.layout(contentStartX, yOffsetForAttribution, contentStartX + titleText.getMeasuredWidth(), yOffsetForAttribution + titleText.getMeasuredHeight());
                // The title colour depends on wide: white in wide mode, translucent black when
                // drawn over the footer band.
                if (wide) {
                    titleText.setTextColor(container.getResources().getColor(R.color.white));
                } else {
                    titleText.setTextColor(container.getResources().getColor(R.color.black_opacity75));
                }
            }

            // The meta text below starts under the full-bleed image.
            currentHeight = imageGroup.getMeasuredHeight();
        } else {

            // Other layouts stack the title and then the attribution from the current y, with the
            // curator right-aligned beside the title. The footer band is hidden but still takes up
            // its space.
            if (showCurator && curatorView != null) {
                if (layout == Layout.IMAGE_RIGHT_FULL_HEIGHT) {
                    int right = width - container.getPaddingRight() - gap;
                    int top = currentHeight + gap;
                    curatorView.layout(right - curatorView.getMeasuredWidth(), top, right, top + curatorView.getMeasuredHeight());
                } else {
                    int left = width - container.getPaddingRight() - curatorView.getMeasuredWidth();
                    curatorView.layout(left, currentHeight, left + curatorView.getMeasuredWidth(), currentHeight + curatorView.getMeasuredHeight());
                }
            }

            if (titleText.getVisibility() == View.VISIBLE) {
                titleText.layout(contentStartX, currentHeight, contentStartX + titleText.getMeasuredWidth(), currentHeight + titleText.getMeasuredHeight());
                currentHeight += titleText.getMeasuredHeight();
            }

            attribution.layout(contentStartX, currentHeight, contentStartX + attribution.getMeasuredWidth(), currentHeight + attribution.getMeasuredHeight());
            currentHeight += attribution.getMeasuredHeight();

            footerView.setVisibility(View.INVISIBLE);
        }

        // The meta text, and in IMAGE_RIGHT the image too, start one gap below the text stack.
        int metaTopMargin = currentHeight + gap;
        int imageBottom;
        // The side image is right-aligned with its top level with the meta text, so the TOP_RIGHT
        // block set during measuring lines up with it. The kicker goes under the image,
        // right-aligned to it.
        if (layout == Layout.IMAGE_RIGHT) {
            int right = width - container.getPaddingRight();
            int left = right - imageGroup.getMeasuredWidth();
            int top = metaTopMargin;
            int bottom = metaTopMargin + imageGroup.getMeasuredHeight();
            imageGroup.layout(left, top, right, bottom);
            imageBottom = bottom;

            left = imageGroup.getMeasuredWidth() + left - kickerLabel.getMeasuredWidth();
            int labelTop = imageGroup.getMeasuredHeight() + metaTopMargin;
            int labelBottom = labelTop + kickerLabel.getMeasuredHeight();
            kickerLabel.layout(left, labelTop, left + kickerLabel.getMeasuredWidth(), labelBottom);

            if (bodyText.getVisibility() != View.GONE) {
                int bodyLeft = width - container.getPaddingRight() - imageGroup.getMeasuredWidth();
                bodyText.layout(bodyLeft, metaTopMargin, bodyLeft + bodyText.getMeasuredWidth(), metaTopMargin + bodyText.getMeasuredHeight());
            }

        } else if (layout == Layout.IMAGE_RIGHT_FULL_HEIGHT) {
            // layout image
            int right = width - container.getPaddingRight();
            // The full-height image starts at the top padding, beside the title; the side view
            // covers the same rectangle, and the kicker hangs below it, right-aligned.
            int left = right - imageGroup.getMeasuredWidth();
            int top = container.getPaddingTop();
            int bottom = imageGroup.getMeasuredHeight() + top;
            imageGroup.layout(left, top, right, bottom);
            imageBottom = bottom;

            if (bodyText.getVisibility() != View.GONE) {
                bodyText.layout(right - imageGroup.getMeasuredWidth(), top, right, top + bodyText.getMeasuredHeight());
            }

            sideView.layout(right - imageGroup.getMeasuredWidth(), top, right, bottom);
            kickerLabel.layout(right - kickerLabel.getMeasuredWidth(), bottom, r, bottom + kickerLabel.getMeasuredHeight());
        } else {
            // Without a side image, the image bottom equals the meta top, so the max below reduces
            // to the meta text's bottom.
            imageBottom = metaTopMargin;
        }


        if (metaText.getVisibility() == View.VISIBLE) {
            // In wide full-bleed mode the meta text moves to the right half and below the kicker
            // placed there.
            if (wide && layout == Layout.FULL_BLEED) {
                contentStartX += width / 2;
                if (hasLabel) {
                    metaTopMargin += (kickerLabel.getMeasuredHeight() + gap);

                }
            }
            metaText.layout(contentStartX, metaTopMargin, contentStartX + metaText.getMeasuredWidth(), metaTopMargin + metaText.getMeasuredHeight());
            // The action button is centred below whichever ends lower, the meta text or the image.
            metaTopMargin = Math.max(metaTopMargin + metaText.getMeasuredHeight(), imageBottom);
        }

        // IMAGE_TOP already placed the action button under its image.
        if (actionButton.getVisibility() != View.GONE && layout != Layout.IMAGE_TOP) {
            layoutCentered(metaTopMargin, height, width, actionButton);
        }

    }

    /**
     * Centres v vertically between top and bottom and horizontally between 0 and right. With top
     * 600, bottom 1000 and a 40 px tall view, the view's top is at 780; with right 800 and a 200
     * px wide view, its left is at 300.
     */
    private static void layoutCentered(int top, int bottom, int right, View v) {
        int centerY = (bottom - top - v.getMeasuredHeight()) / 2 + top;
        int centerX = (right - v.getMeasuredWidth()) / 2;
        v.layout(0 + centerX, centerY, centerX + v.getMeasuredWidth(), centerY + v.getMeasuredHeight());
    }

    @Override
    public final void setPageOffset(boolean useFirstForPage, int pageIndex) {
        FlipboardManager.checkUiThread("PostItemTablet:onPageOffsetChange");
        if (hasImages) {
            if (AndroidUtil.isPageIndexAllowed(useFirstForPage, pageIndex)) {
                if (imageAttached) {
                    imageAttached = false;
                    imageGroup.loadImages();
                }
            } else {
                if (!imageAttached) {
                    imageAttached = true;
                    container.removeView(imageGroup);
                    imageGroup = new FLImageViewGroup(context, imageGroup);
                    imageGroup.setBackgroundDrawable(imageBackground);
                    container.addView(imageGroup, 0, imageLayoutParams);
                }
            }
        }
    }

    @Override
    public final void showHints() {
        // After 500 ms on the main thread, it checks showCurator and curatorView at run time, so a
        // hint appears only if a measure pass has already chosen a curator view.
        FlipboardManager.instance.postToMainDelayed(new Runnable() {
            @Override
            public void run() {
                if (showCurator && curatorView != null) {
                    HintManager.instance.showHintForTag(curatorView, "curatorButton");
                }
            }
        }, 500L);
    }

    /** Refreshes the attribution, once the post is shown again. */
    @Override
    public final void recycle() {
        // Action items have a GONE attribution, so they are never refreshed here.
        if (attribution.getVisibility() == View.VISIBLE) {
            attribution.refresh();
        }
    }
}
