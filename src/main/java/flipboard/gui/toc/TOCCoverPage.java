/*
 * A table-of-contents page whose first section must be the cover stories section. That section is
 * shown in a CoverStoryTileContainer inside the top container, and the remaining sections go to
 * the DynamicGridLayout through TOCPage.setSections. onMeasure splits the page between cover area
 * and grid: a share of the height when taller than wide, otherwise a share of the width. onLayout
 * places the cover tiles, grid, footer and section previews, keeping previews inside the grid's
 * edges. Provenance text is loaded off the main thread by TOCCoverPage$1 and set on the main
 * thread by TOCCoverPage$2.
 */
package flipboard.gui.toc;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.SocialFormatter;
import flipboard.objs.FeedItem;
import flipboard.samsung.spen.TOCSectionPreview;
import flipboard.service.FlipboardManager;
import flipboard.service.HintManager;
import flipboard.service.Section;
import flipboard.util.AndroidUtil;
import flipboard.util.Format;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TOCCoverPage extends TOCPage implements View.OnClickListener {
    private FLImageView coverImage;
    private View footerView;
    private Section coverSection;
    private RelativeLayout topContainer;
    /**
     * Created on the first setSections call; onLayout uses it without a null check, so setSections
     * must run before the first layout.
     */
    private CoverStoryTileContainer coverStoryTiles;
    /**
     * Package-visible so TOCCoverPage$2 can set its text.
     */
    FLStaticTextView provenanceView;
    /**
     * Selects the 50% cover share in onMeasure and a two-row grid in setUse5UpToc.
     */
    private boolean use5UpToc;

    public TOCCoverPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        this.topContainer = (RelativeLayout) this.findViewById(R.id.toc_coverpage_top_container);
        this.gridLayout = (DynamicGridLayout) this.findViewById(R.id.toc_grid);
        int orientation = this.getResources().getConfiguration().orientation;
        // Orientation 1 is portrait: the grid becomes 1 row of 2 columns with top padding of the
        // shadow size. Otherwise it is 2 rows of 1 column with left padding.
        if (orientation == 1) {
            this.gridLayout.setGridSize(1, 2);
            this.gridLayout.setPadding(0, this.getResources().getDimensionPixelSize(R.dimen.toc_coverstory_shadow_size), 0, 0);
        } else {
            this.gridLayout.setGridSize(2, 1);
            this.gridLayout.setPadding(this.getResources().getDimensionPixelSize(R.dimen.toc_coverstory_shadow_size), 0, 0, 0);
        }
        this.footerView = this.findViewById(R.id.toc_footer);
        super.onFinishInflate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Cover stories take 70% of the split dimension, or 50% in 5-up mode.
        double coverStoryPercentage = 0.7D;
        if (this.use5UpToc) {
            coverStoryPercentage = 0.5D;
        }

        // The split follows the measured aspect, not the configuration; e.g. 600x1000 gives a 700
        // px cover area and a 300 px grid.
        if (height > width) {
            int coverHeightPx = (int) (coverStoryPercentage * (double) MeasureSpec.getSize(heightMeasureSpec));
            int gridHeightPx = MeasureSpec.getSize(heightMeasureSpec) - coverHeightPx;
            this.topContainer.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(coverHeightPx, MeasureSpec.getMode(heightMeasureSpec)));
            int coverWidth = this.topContainer.getMeasuredWidth();
            int coverHeight = this.topContainer.getMeasuredHeight();
            RelativeLayout coverStoryContainer = this.topContainer;
            // Cover tiles are sized to exactly the top container's measured size, and only once
            // sections exist.
            if (this.sections.size() > 0) {
                int contWidthSpec = MeasureSpec.makeMeasureSpec(coverWidth, MeasureSpec.EXACTLY);
                int contHeightSpec = MeasureSpec.makeMeasureSpec(coverHeight, MeasureSpec.EXACTLY);
                if (this.coverStoryTiles != null) {
                    this.coverStoryTiles.measure(contWidthSpec, contHeightSpec);
                }
            }

            this.gridLayout.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(gridHeightPx, MeasureSpec.getMode(heightMeasureSpec)));
        } else {
            // Wider than tall: e.g. width 1000 gives the top container 700 px and the grid 300 px,
            // both at full height.
            int tileContainerWidth = (int) (coverStoryPercentage * (double) width);
            this.topContainer.measure(MeasureSpec.makeMeasureSpec(tileContainerWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
            this.gridLayout.measure(MeasureSpec.makeMeasureSpec(width - tileContainerWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
        }

        // The footer may be any size up to the page size.
        this.footerView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        Iterator iterator = this.sectionPreviews.iterator();

        while (iterator.hasNext()) {
            TOCSectionPreview preview = (TOCSectionPreview) iterator.next();
            // Cover-stories previews match their anchor's size; others are 1.5 times it, e.g. an
            // anchor of 200x100 gives 300x150, plus padding in both cases.
            if (preview.isCoverStories) {
                preview.measure(MeasureSpec.makeMeasureSpec(preview.getAnchor().getWidth() + preview.getPaddingLeft() + preview.getPaddingRight(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(preview.getAnchor().getHeight() + preview.getPaddingTop() + preview.getPaddingBottom(), MeasureSpec.EXACTLY));
            } else {
                preview.measure(MeasureSpec.makeMeasureSpec(preview.getAnchor().getWidth() * 3 / 2 + preview.getPaddingLeft() + preview.getPaddingRight(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(preview.getAnchor().getHeight() * 3 / 2 + preview.getPaddingTop() + preview.getPaddingBottom(), MeasureSpec.EXACTLY));
            }
        }

    }

    @Override
    final void setSections(List<Section> sections, Map<Section, TileContainer> currentContainers) {
        // sections must be non-empty and start with cover stories, or this throws.
        Section coverSection = sections.get(0);
        if (!coverSection.isCoverStories()) {
            throw new RuntimeException("Not cover stories: " + coverSection);
        } else {
            // The tile container and the background item load are created only once; later calls
            // only refresh the grid sections.
            if (this.coverStoryTiles == null) {
                CoverStoryTileContainer container = new CoverStoryTileContainer(this.getContext(), coverSection);
                this.coverStoryTiles = container;
                container.setSPenHoverListener(this);
                this.topContainer.addView(container);
                this.coverSection = coverSection;
                (new TOCCoverPage$1(this)).execute(new Section[]{coverSection});
            }

            // Only the sections after the cover go to the grid; the cover is then put back at
            // index 0 so sections lists it first.
            super.setSections(sections.subList(1, sections.size()), currentContainers);
            this.sections.add(0, coverSection);
        }
    }

    /**
     * Called from TOCCoverPage$1.onPostExecute; the provenance view is fetched lazily from the
     * cover tiles the first time.
     */
    void setProvenance(List<FeedItem> items) {
        SocialFormatter formatter = new SocialFormatter(this.getContext());
        if (this.provenanceView == null) {
            FLStaticTextView provenanceView = this.coverStoryTiles.getCoverStoryProvenanceView();
            if (provenanceView != null) {
                this.setCoverStoryProvenanceView(provenanceView);
            }
        }

        // Does nothing until a provenance view exists or when items is null.
        if (this.provenanceView != null && items != null) {
            int width = this.provenanceView.getMeasuredWidth() - this.provenanceView.getPaddingLeft() - this.provenanceView.getPaddingRight();
            int maxLines = this.provenanceView.getMaxLines();
            this.provenanceView.getPaint();
            final String text = formatter.summarizeItems(items);
            FlipboardManager.instance.runOnMainThread(new TOCCoverPage$2(this, text));
        }
    }

    /**
     * Sets the view that shows the social provenance of the cover stories.
     */
    protected void setCoverStoryProvenanceView(FLStaticTextView provenanceView) {
        this.provenanceView = provenanceView;
    }

    /**
     * 5-up uses 2 rows of 2 columns, otherwise 1 row of 2, replacing any grid size set earlier.
     */
    protected void setUse5UpToc(boolean use5UpToc) {
        this.use5UpToc = use5UpToc;

        int rows = use5UpToc ? 2 : 1;
        this.gridLayout.setGridSize(rows, 2);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int topHeightPx = this.topContainer.getMeasuredHeight();
        int x = 0;
        int y = 0;
        TileContainer tc = this.coverStoryTiles;
        // Cover tiles sit at the top container's origin at their measured size.
        tc.layout(x, y, x + tc.getMeasuredWidth(), y + tc.getMeasuredHeight());
        // In portrait the grid starts at l; otherwise it starts right of the top container.
        int itemWidth = l;
        int orientation = this.getResources().getConfiguration().orientation;
        if (orientation != Configuration.ORIENTATION_PORTRAIT) {
            itemWidth += this.topContainer.getMeasuredWidth();
        }

        // The grid is bottom-aligned: its top is the page height minus its measured height.
        this.gridLayout.layout(itemWidth, this.getHeight() - this.gridLayout.getMeasuredHeight(), r, b);
        this.topContainer.layout(l, t, r, this.topContainer.getMeasuredHeight());
        int footerWidth = this.footerView.getMeasuredWidth();
        int footerHeight = this.footerView.getMeasuredHeight();
        x = l + 0;
        // The footer is placed at the bottom-left corner.
        y = b - (0 + footerHeight);
        this.footerView.layout(x, y, x + footerWidth, y + footerHeight);
        Iterator iterator = this.sectionPreviews.iterator();

        while (iterator.hasNext()) {
            TOCSectionPreview sectionPreview = (TOCSectionPreview) iterator.next();
            // Each preview is positioned from its anchor's screen location, centred on the anchor
            // by default.
            int[] anchorXY = AndroidUtil.getScreenLocation(sectionPreview.getAnchor());
            int bottomPreviewY = anchorXY[1] + sectionPreview.getAnchor().getHeight() / 2 + sectionPreview.getMeasuredHeight() / 2 - sectionPreview.getPaddingBottom();
            int topPreviewY = anchorXY[1] + sectionPreview.getAnchor().getHeight() / 2 - sectionPreview.getMeasuredHeight() / 2 + sectionPreview.getPaddingTop();
            int previewY;
            // If a centred preview would pass the grid's bottom, its content is aligned to the
            // anchor's bottom; if it would pass the grid's top, to the anchor's top. Padding is
            // added so the content, not the padding, lines up with the anchor.
            if (bottomPreviewY > t + this.gridLayout.getBottom()) {
                previewY = anchorXY[1] + sectionPreview.getAnchor().getHeight() - sectionPreview.getMeasuredHeight() + sectionPreview.getPaddingBottom();
            } else if (topPreviewY < t + this.gridLayout.getTop()) {
                previewY = anchorXY[1] - sectionPreview.getPaddingTop();
            } else {
                previewY = anchorXY[1] + sectionPreview.getAnchor().getHeight() / 2 - (sectionPreview.getMeasuredHeight() - sectionPreview.getPaddingTop() - sectionPreview.getPaddingBottom()) / 2 - sectionPreview.getPaddingTop();
            }

            // The horizontal placement uses the same test against the grid's left and right edges.
            int leftPreviewX = anchorXY[0] + sectionPreview.getAnchor().getWidth() / 2 - sectionPreview.getMeasuredWidth() / 2 + sectionPreview.getPaddingLeft();
            int rightPreviewX = anchorXY[0] + sectionPreview.getAnchor().getWidth() / 2 + sectionPreview.getMeasuredWidth() / 2 - sectionPreview.getPaddingRight();
            int previewX;
            /* modify preview x */
            if (leftPreviewX < this.gridLayout.getLeft()) {
                /* left align */
                previewX = anchorXY[0] - sectionPreview.getPaddingLeft();
            } else if (rightPreviewX > this.gridLayout.getRight()) {
                /* right align */
                previewX = anchorXY[0] + sectionPreview.getAnchor().getWidth() - sectionPreview.getMeasuredWidth() + sectionPreview.getPaddingRight();
            } else {
                /* center */
                previewX = anchorXY[0] + sectionPreview.getAnchor().getWidth() / 2 - (sectionPreview.getMeasuredWidth() - sectionPreview.getPaddingLeft() - sectionPreview.getPaddingRight()) / 2 - sectionPreview.getPaddingLeft();
            }

            sectionPreview.layout(previewX, previewY, previewX + sectionPreview.getMeasuredWidth(), previewY + sectionPreview.getMeasuredHeight());
        }

    }

    @Override
    protected final void showHints() {
        super.showHints();
        if (this.coverStoryTiles != null) {
            HintManager.instance.showHintForTag(this.coverStoryTiles, "tocTile");
            HintManager.instance.showHintForTag(this.coverStoryTiles, Format.format("%s-%s", "tocTile", "auth/flipboard/coverstories"));
        }

    }

    @Override
    public void onClick(View v) {
        // Ignored while a swipe is in progress; otherwise it opens the cover section with source
        // "toc" and pageIndex 0.
        if (!FlipboardManager.instance.isSwiping() && v.equals(this.coverImage)) {
            Bundle extras = new Bundle();
            extras.putString("source", "toc");
            extras.putInt("pageIndex", 0);
            this.getContext().startActivity(this.coverSection.getLaunchIntent(this.getContext(), extras));
        }

    }
}
