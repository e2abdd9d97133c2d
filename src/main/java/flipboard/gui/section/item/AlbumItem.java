/*
 * Shows an album feed item as a card with a title, an attribution strip and a grid of image views
 * whose arrangement comes from the app's section page templates. bind stores the section and item
 * and fills the text views. The first onMeasure after bind scores the templates, builds one image
 * view per item of the best group, then sizes every image to its template area. onLayout stacks
 * the header, attribution and images differently in tablet and phone mode. updateImages loads
 * images or swaps in fresh views depending on the page state that onPageOffsetChange reports.
 */
package flipboard.gui.section.item;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLButton;
import flipboard.gui.FLImageView;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.FLViewIntf;
import flipboard.gui.item.TabletItem;
import flipboard.gui.section.Attribution;
import flipboard.gui.section.Group;
import flipboard.objs.FeedItem;
import flipboard.objs.SectionPageTemplate;
import flipboard.objs.SectionPageTemplate$Area;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.AndroidUtil;
import flipboard.util.Format;
import flipboard.util.HttpUtil;
import flipboard.util.JavaUtil;

import java.util.ArrayList;
import java.util.Collections;

public class AlbumItem extends ViewGroup implements FLViewIntf, TabletItem {
    FeedItem feedItem;
    Section section;

    Attribution attribution;
    private View.OnClickListener clickListener;
    private FLButton countButton;
    private View socialView;
    private View shareView;
    private FLStaticTextView titleView;
    private FLStaticTextView subtitleView;
    /**
     * Page state from onPageOffsetChange; pageOffset stays at Integer.MIN_VALUE until the first
     * call.
     */
    private boolean pageActive = false;
    private int pageOffset = Integer.MIN_VALUE;
    /**
     * True while the current image views have no images set by updateImages; it starts true
     * because freshly inflated views are empty.
     */
    private boolean imagesShown = true;
    /**
     * Parallel to albumGroup.items: view i shows item i. It is null until the first onMeasure
     * builds it.
     */
    private ArrayList<FLImageView> imageViews;

    public AlbumItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ((Activity) getContext()).registerForContextMenu(this);
        // Any padding from the layout is cleared because child placement uses the padding field
        // below instead.
        setPadding(0, 0, 0, 0);
        attribution = (Attribution) findViewById(R.id.attribution);
        countButton = (FLButton) findViewById(R.id.count_button);
        socialView = findViewById(R.id.social_button);
        shareView = findViewById(R.id.share_button);
        titleView = (FLStaticTextView) findViewById(R.id.title_view);
        subtitleView = (FLStaticTextView) findViewById(2131100082);
        // In phone mode these views are hidden and never measured, so their measured sizes stay
        // zero in the width and height sums in onMeasure.
        if (!FlipboardApplication.instance.tabletMode) {
            socialView.setVisibility(View.GONE);
            shareView.setVisibility(View.GONE);
            countButton.setVisibility(View.GONE);
            subtitleView.setVisibility(View.GONE);
        }
    }

    /**
     * These run during construction, after the superclass constructor, so resources are available.
     * spacing is the gap left between neighbouring images.
     */
    final int padding = getResources().getDimensionPixelSize(R.dimen.default_padding);
    final int spacing = getResources().getDimensionPixelSize(R.dimen.image_spacing);
    /**
     * Chosen once, on the first measure, and kept afterwards. A non-null value means imageViews
     * exists.
     */
    private Group albumGroup;

    @Override
    public final void bind(Section section, FeedItem feedItem) {
        this.section = section;
        this.feedItem = feedItem;
        socialView.setTag(feedItem);
        shareView.setTag(feedItem);
        titleView.setText(feedItem.title);
        setTag(feedItem);
        attribution.bind(section, feedItem);

        // Point the sub-items of a status without a link back at the status
        if (feedItem.getPrimaryItem().getLinkSectionLink() == null) {
            FeedItem primaryItem = feedItem.getPrimaryItem();
            String itemType = primaryItem.itemType;
            // Only a status primary item is linked back. Null sub-items are skipped, and sub-items
            // that already have referredByItems keep them.
            if (itemType.equals("status")) {
                for (FeedItem item : feedItem.items) {
                    if (item != null && item.referredByItems == null) {
                        item.referredByItems = Collections.singletonList(primaryItem);
                    }
                }
            }
        }

        // The larger of the server total and the loaded count is shown. For example, totalCount 12
        // with 4 loaded items shows 12, and 0 with 3 items shows 3. When both are zero the button
        // is hidden.
        int count = Math.max(feedItem.totalCount, feedItem.items.size());
        if (count > 0) {
            countButton.setText(Format.format(getContext().getString(R.string.social_item_photo_count), count));
            countButton.setTag(feedItem);
        } else {
            countButton.setVisibility(View.GONE);
        }

        if (FlipboardApplication.instance.tabletMode) {
            // The subtitle prefers sourceDomain, then the domain of sourceURL, then of
            // fallbackUrl. When none is set, the subtitle view keeps its current text and
            // visibility.
            FeedItem item = feedItem.getPrimaryItem().getOriginalItem();
            String subtitle = null;
            if (item.sourceDomain != null) {
                subtitle = item.sourceDomain;
            } else if (item.sourceURL != null) {
                subtitle = HttpUtil.getDomain(item.sourceURL);
            } else if (item.fallbackUrl != null) {
                subtitle = HttpUtil.getDomain(item.fallbackUrl);
            }
            if (subtitle != null) {
                subtitleView.setVisibility(VISIBLE);
                subtitleView.setText(subtitle);
            }
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        this.clickListener = l;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        if (FlipboardApplication.instance.tabletMode) {
            socialView.measure(widthSpec, heightSpec);
            shareView.measure(widthSpec, heightSpec);
            countButton.measure(widthSpec, widthSpec);
        }
        // Title width is what remains after the three action views and four paddings. With width
        // 800, padding 10 and buttons 40, 40 and 60, it is 800 - 140 - 40 = 620.
        int actionViewWidth = width - padding - socialView.getMeasuredWidth() - padding - shareView.getMeasuredWidth() - padding -
                countButton.getMeasuredWidth() - padding;
        titleView.measure(MeasureSpec.makeMeasureSpec(actionViewWidth, MeasureSpec.AT_MOST), heightSpec);
        if (FlipboardApplication.instance.tabletMode) {
            subtitleView.measure(MeasureSpec.makeMeasureSpec(actionViewWidth, MeasureSpec.AT_MOST), heightSpec);
        }
        attribution.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        // Height left for images: the total minus the taller of title+subtitle and the tallest
        // action view, minus attribution and two paddings. With 1000, 60+30 against 40,
        // attribution 50 and padding 10, it is 1000 - 90 - 50 - 20 = 840.
        int uHeight = height - Math.max(titleView.getMeasuredHeight() + subtitleView.getMeasuredHeight(), JavaUtil.max(new int[]{socialView.getMeasuredHeight(), shareView.getMeasuredHeight(), countButton.getMeasuredHeight()})) - attribution.getMeasuredHeight() - padding - padding;

        // True when the image region is taller than it is wide. It selects which area set of the
        // template is used.
        final boolean landscape = width < uHeight;

        // bind must have run, because feedItem is read here. At least one template must pass the
        // filter, since albumGroup is dereferenced right after the loop.
        if (albumGroup == null) {
            int bestScore = Integer.MIN_VALUE;
            for (SectionPageTemplate template : FlipboardApplication.instance.sectionLayouts) {
                // Single-area templates are skipped for multi-item albums, as are templates
                // flagged landscape. The strict > below keeps the earlier template on a tied
                // score.
                if ((template.areas.size() <= 1 && feedItem.items.size() > 1) || template.landscape) {
                    continue;
                }
                Group uGroup = new Group(section, template, feedItem.items, null, landscape, width, uHeight);
                if (uGroup.score > bestScore) {
                    albumGroup = uGroup;
                    bestScore = albumGroup.score;
                }
            }

            imageViews = new ArrayList<FLImageView>(albumGroup.items.size());
            int uSize = albumGroup.items.size();
            for (int i = 0; i < uSize; i++) {
                FLImageView imageView = (FLImageView) inflate(getContext(), R.layout.section_image_view, null);
                imageViews.add(imageView);
                if (clickListener != null) {
                    imageView.setOnClickListener(clickListener);
                }
                addView(imageView);
            }
        }

        for (int i = 0; i < imageViews.size(); i++) {
            View uChild = imageViews.get(i);
            SectionPageTemplate$Area uArea = albumGroup.template.getAreas(landscape).get(i);

            int uChildWidth = (int) (uArea.getTop(landscape) * width);
            int uChildHeight = (int) (uArea.getBottom(landscape) * uHeight);

            int l = (int) (uArea.getLeft(landscape) * width);
            int t = (int) (uArea.getRight(landscape) * uHeight);

            // Clamps each area so it does not run past the image region.
            uChildWidth = Math.min(width - l, uChildWidth);
            uChildHeight = Math.min(uHeight - t, uChildHeight);

            // Areas that do not start at offset zero on an axis give up spacing on that axis.
            // layoutImages shifts them by the same amount, which leaves a gap between neighbours.
            if (uArea.getLeft(landscape) > 0) {
                uChildWidth -= spacing;
            }
            if (uArea.getRight(landscape) > 0) {
                uChildHeight -= spacing;
            }

            uChild.measure(MeasureSpec.makeMeasureSpec(uChildWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(uChildHeight, MeasureSpec.EXACTLY));
        }

        // Runs on every measure, so images load as soon as the group exists, provided the page
        // state allows it.
        updateImages();

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;

        int x = padding;
        int y = padding;

        // In tablet mode the title and subtitle stack down from the top-left, the action row sits
        // at the top-right, then comes the attribution, then the images below.
        if (FlipboardApplication.instance.tabletMode) {
            titleView.layout(x, y, x + titleView.getMeasuredWidth(), y + titleView.getMeasuredHeight());
            y += titleView.getMeasuredHeight();

            if (subtitleView.getVisibility() != GONE) {
                subtitleView.layout(x, y, x + subtitleView.getMeasuredWidth(), y + subtitleView.getMeasuredHeight());
            }
            y += subtitleView.getMeasuredHeight();

            int uRight = width - padding;
            int uTop = padding;
            // Band height for the action row, including the top padding. Each action view is
            // centred vertically in it.
            int uHeight = padding + JavaUtil.max(new int[]{socialView.getMeasuredHeight(), shareView.getMeasuredHeight(), countButton.getMeasuredHeight()});
            // Views are placed right to left: social at the far right, then share, then count,
            // each separated by padding.
            for (View actionView : new View[]{socialView, shareView, countButton}) {
                int uLeft = uRight - actionView.getMeasuredWidth();
                int uCenter = uTop + uHeight / 2;
                int uTopActual = uCenter - actionView.getMeasuredHeight() / 2;
                actionView.layout(uLeft, uTopActual, uRight, uCenter + actionView.getMeasuredHeight() / 2);
                uRight = uLeft - padding;
            }
            y = Math.max(uHeight, y);

            attribution.layout(0, y, width, y + attribution.getMeasuredHeight());
            y += attribution.getMeasuredHeight();
            y += padding;

            layoutImages(y, width, height - y);
        } else {
            // In phone mode the attribution sits at the bottom with the title above it, and the
            // images fill from the top down to the title.
            int uTop = height - attribution.getMeasuredHeight();
            attribution.layout(0, uTop, r - l, uTop + attribution.getMeasuredHeight());

            uTop -= padding;
            y = uTop - titleView.getMeasuredHeight();

            titleView.layout(padding, y, padding + titleView.getMeasuredWidth(), y + titleView.getMeasuredHeight());

            layoutImages(0, width, y - padding);
        }
    }

    private void layoutImages(int y, int width, int height) {
        // Applies the same area fractions as onMeasure, scaled to the given region and offset down
        // by y.
        final boolean landscape = width < height;

        for (int i = 0; i < imageViews.size(); i++) {
            View uChild = imageViews.get(i);
            SectionPageTemplate$Area uArea = albumGroup.template.getAreas(landscape).get(i);

            int l = (int) (uArea.getLeft(landscape) * width);
            int t = (int) (uArea.getRight(landscape) * height);

            if (uArea.getLeft(landscape) > 0) {
                l += spacing;
            }
            if (uArea.getRight(landscape) > 0) {
                t += spacing;
            }

            t += y;

            // Uses the sizes computed in onMeasure.
            uChild.layout(l, t, l + uChild.getMeasuredWidth(), t + uChild.getMeasuredHeight());
        }
    }

    @Override
    public final void onPageOffsetChange(boolean pageActive, int pageOffset) {
        // This touches child views, so it must run on the UI thread.
        FlipboardManager.checkUiThread("AlbumItemTablet:onPageOffsetChange");
        this.pageActive = pageActive;
        this.pageOffset = pageOffset;

        updateImages();
    }

    private void updateImages() {
        if (albumGroup != null) {
            if (AndroidUtil.isPageIndexAllowed(pageActive, pageOffset)) {
                if (imagesShown) {
                    imagesShown = false;
                    // Relies on imageViews having one view per group item, in the same order.
                    for (int i = 0; i < albumGroup.items.size(); i++) {
                        FeedItem item = albumGroup.items.get(i);
                        FLImageView imageView = imageViews.get(i);
                        imageView.setImage(item);
                        imageView.setTag(item);
                    }
                }
            } else {
                if (!imagesShown) {
                    imagesShown = true;
                    // The views are replaced rather than cleared. The new ones are freshly
                    // inflated with no image, and the count stays the same so the indexes still
                    // line up with albumGroup.items.
                    ArrayList<FLImageView> oldImageViews = imageViews;
                    imageViews = new ArrayList<FLImageView>();
                    for (FLImageView imageView : oldImageViews) {
                        removeView(imageView);
                        FLImageView newImageView = (FLImageView) inflate(getContext(), R.layout.section_image_view, null);
                        imageViews.add(newImageView);
                        if (clickListener != null) {
                            newImageView.setOnClickListener(clickListener);
                        }
                        addView(newImageView);
                    }
                }
            }
        }
    }

    @Override
    public FeedItem getItem() {
        return feedItem;
    }

    public SectionPageTemplate getAlbumTemplate() {
        // Null until the first onMeasure chooses a group.
        return albumGroup != null ? albumGroup.template : null;
    }
}
