/*
 * Lays out the tablet table-of-contents page. Its first section is a cover-stories tile, two grid
 * cells wide, placed over the top-left of a grid of section tiles, with a header, a footer, a
 * search box and top and bottom views around it. onFinishInflate looks up the child views and
 * reads the grid's size from integer resources. setSections builds the cover tile once, loads its
 * items and fills in a provenance summary, then gives the remaining sections to the parent class.
 * onMeasure stores the side column width and header height in fields that onLayout reads, so a
 * measure pass must come before layout.
 */
package flipboard.gui.toc;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextPaint;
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

import java.util.List;
import java.util.Map;

/**
 * The cover story page in the table of contents
 */
public class TOCCoverStoryPageTablet extends TOCPage implements View.OnClickListener {

    private RelativeLayout coverStoryContainer;
    private FLImageView coverImageView;
    private Section section;
    private CoverStoryTileContainerTablet coverStoryTileContainer;
    private View bottomRightView;
    /**
     * Set once in onFinishInflate; onMeasure and onLayout both branch on this stored value, not on
     * the current configuration.
     */
    private boolean isLandscape;
    private View topRightView;
    FLStaticTextView provenanceView;
    String provenanceText;
    private View leftHeaderView;
    private View leftFooterView;
    /**
     * Written by onMeasure and read by onLayout: in landscape it is the full height, in portrait
     * 20% of it.
     */
    private int headerHeight;
    /**
     * Written by onMeasure: in landscape it is the right-hand column that holds the header and
     * footer, in portrait it is the full width.
     */
    private int sideColumnWidth;
    /**
     * These defaults are replaced by the resource integers in onFinishInflate.
     */
    int columns = 3;
    int rows = 3;

    public TOCCoverStoryPageTablet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        isLandscape = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);

        coverStoryContainer = (RelativeLayout) findViewById(R.id.toc_cover_story_container);

        gridLayout = (DynamicGridLayout) findViewById(R.id.toc_section_menu_container);
        columns = getResources().getInteger(R.integer.toc_inline_tile_columns);
        rows = getResources().getInteger(R.integer.toc_inline_tile_rows);
        // The two counts are passed in swapped order between orientations, matching the swapped
        // rows and columns in onMeasure's tile-size formulas.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            gridLayout.setGridSize(rows, columns);
        } else {
            gridLayout.setGridSize(columns, rows);
        }

        gridLayout.setIsCoverStoryPage(true);

        bottomRightView = findViewById(R.id.bottom_right_view);
        topRightView = findViewById(R.id.top_right_view);
        searchBoxContainer = (TOCSearchBoxContainer) findViewById(R.id.toc_searchbox_container);

        // Clipping is turned off on both the search box and this page, so children drawn past
        // their bounds are not cut off.
        searchBoxContainer.setClipChildren(false);
        searchBoxContainer.setClipToPadding(false);
        setClipChildren(false);
        setClipToPadding(false);
        searchBoxContainer.setOnClickListener(new TOCPage$SearchBoxOnClickListener(this));

        leftFooterView = findViewById(R.id.TOCLeftFooterView);
        leftHeaderView = findViewById(R.id.TOCLeftHeaderView);

        super.onFinishInflate();
    }

    @Override
    final void setSections(List<Section> sections, Map<Section, TileContainer> cachedTileContainers) {
        // Precondition: the list is non-empty and its first entry is the cover-stories section. An
        // empty list fails in get, and any other first section throws.
        Section section = sections.get(0);
        if (!section.isCoverStories()) {
            throw new RuntimeException("Not cover stories: " + section);
        }

        // Only the first call builds the cover container, starts its item load and sets the
        // provenance text. Later calls skip this block, so this.section keeps the first cover
        // section.
        if (coverStoryTileContainer == null) {
            CoverStoryTileContainerTablet coverStoryTileContainer = new CoverStoryTileContainerTablet(getContext(), section);
            this.coverStoryTileContainer = coverStoryTileContainer;

            coverStoryTileContainer.setSPenHoverListener(this);

            FlipboardManager.instance.currentUser.loadSectionItems(section);
            coverStoryContainer.addView(this.coverStoryTileContainer);

            this.section = section;

            updateProvenance(section);

        }

        // The parent sees only the sections after the cover. Reinserting the cover at index 0
        // keeps this.sections in the same order as the list passed in.
        super.setSections(sections.subList(1, sections.size()), cachedTileContainers);
        this.sections.add(0, section);

    }

    protected final void updateProvenance(Section section) {
        // A section with no items leaves the current provenance text unchanged.
        if (section.hasItems()) {
            setProvenance(section.items);
        }
    }


    private void setProvenance(List<FeedItem> cover_items) {
        SocialFormatter socialFormatter = new SocialFormatter(getContext());
        // The text view is taken lazily from the cover container. If the container returns null,
        // no summary is computed and provenanceText stays as it was.
        if (provenanceView == null) {
            FLStaticTextView sourceView = coverStoryTileContainer.getCoverStoryProvenanceView();
            if (sourceView != null) {
                setCoverStoryProvenanceView(sourceView);
            }
        }

        if (provenanceView != null) {
            if (cover_items != null) {
                int width = provenanceView.getMeasuredWidth()
                        - provenanceView.getPaddingLeft()
                        - provenanceView.getPaddingRight();
                int maxLines = provenanceView.getMaxLines();
                TextPaint tp = provenanceView.getPaint();
                // The summary is stored in the field, and the runnable reads that field when it
                // runs. If a newer summary is stored before the runnable runs, the newer text is
                // what gets shown.
                provenanceText = socialFormatter.summarizeItems(cover_items);
                FlipboardManager.instance.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        provenanceView.setText(provenanceText);
                    }
                });
            }
        }
    }

    public String getProvenanceText() {
        return provenanceText;
    }

    protected void setCoverStoryProvenanceView(FLStaticTextView provenanceView) {
        this.provenanceView = provenanceView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This page takes the full size of both specs whatever their mode.
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));

        int spacing = getResources().getDimensionPixelSize(R.dimen.toc_spacing);
        int padding = getResources().getDimensionPixelSize(R.dimen.toc_padding);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);

        int availableHeight;

        topRightView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED));
        searchBoxContainer.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED));

        // The top-right icons and the search box are measured unconstrained, and their combined
        // width plus 10% is the least width the landscape side column may have.
        int widthOfTopRightViews = (int) ((topRightView.getMeasuredWidth() + searchBoxContainer.getMeasuredWidth()) * 1.1);

        // Landscape example: for 1280x800, the side column is 320 (25%), or 350 if the top-right
        // views need 350. The header spans the full 800, and the grid keeps the width left over,
        // 960 with a 320 column. Portrait example: for 800x1280, the header is 256 and the grid
        // gets 1280 - 256 - padding before the bottom view is subtracted.
        if (isLandscape) {
            availableHeight = height;
            sideColumnWidth = (int) (.25 * width);
            if (sideColumnWidth < widthOfTopRightViews) {
                sideColumnWidth = widthOfTopRightViews;
            }
            headerHeight = height;
            width -= sideColumnWidth;
        } else {
            headerHeight = (int) (.2 * height);
            sideColumnWidth = width;
            availableHeight = height - headerHeight - padding;
        }

        // Measure the bottom view so its height can be taken from the space left for the grid
        int buttonHeight = 0;
        bottomRightView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED));
        buttonHeight = bottomRightView.getMeasuredHeight();
        // The bottom view's height comes out of the grid's height, so the tile sizes below fit
        // above it.
        availableHeight -= buttonHeight;

        int gridTileHeight = 0;
        int inlineTileWidth = 0;

        // Landscape example with rows = columns = 3, spacing 10, availableHeight 700 and width
        // 960: tile height is (700 - 20) / 3 = 226, tile width is (960 - 20) / 3 = 313, and the
        // cover tile width is 2 * 313 + 10 = 636. Portrait uses columns for the vertical count and
        // rows for the horizontal one.
        if (isLandscape) {
            gridTileHeight = (availableHeight - ((rows - 1) * spacing)) / rows;
            inlineTileWidth = (width - ((columns - 1) * spacing)) / columns;
        } else { // portrait orientation
            gridTileHeight = (availableHeight - ((columns - 1) * spacing)) / columns;
            inlineTileWidth = (width - ((rows - 1) * spacing)) / rows;
        }

        // cover story tile is 2 wide
        int coverTileWidth = 2 * inlineTileWidth + spacing;


        // The cover container is exactly one grid tile tall and two tiles plus one gap wide, so it
        // covers the grid's first two cells.
        coverStoryContainer.measure(MeasureSpec.makeMeasureSpec(coverTileWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(gridTileHeight, MeasureSpec.EXACTLY));

        gridLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.EXACTLY));

        // Header and footer may not exceed the side column width; in portrait that is the full
        // page width.
        leftFooterView.measure(MeasureSpec.makeMeasureSpec(sideColumnWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED));

        leftHeaderView.measure(MeasureSpec.makeMeasureSpec(sideColumnWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED));

        // Each preview is 1.5 times its anchor plus its own padding. For example, an anchor of
        // 200x150 with padding 10 on every side gives a preview of 320x245.
        for (TOCSectionPreview sectionPreview : sectionPreviews) {
            sectionPreview.measure(
                    MeasureSpec.makeMeasureSpec(sectionPreview.getAnchor().getWidth() * 3 / 2 + sectionPreview.getPaddingLeft() + sectionPreview.getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(sectionPreview.getAnchor().getHeight() * 3 / 2 + sectionPreview.getPaddingTop() + sectionPreview.getPaddingBottom(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int padding = getResources().getDimensionPixelSize(R.dimen.toc_padding);
        int leftHeaderOffset;
        // In landscape this offset moves the left edge of both the header and the footer further
        // left.
        int leftFooterOffset = getResources().getDimensionPixelSize(R.dimen.toc_left_header_offset); // TODO: dynamically determine?
        int gridTileContainerTop;
        if (isLandscape) {
            // Landscape layout

            // Left header and footer layout
            int tmpLeftHeaderMargin = (sideColumnWidth - leftHeaderView.getMeasuredWidth()) / 2;
            leftHeaderOffset = r - tmpLeftHeaderMargin - leftHeaderView.getMeasuredWidth();
            int tmpTop = b - bottomRightView.getMeasuredHeight() - leftHeaderView.getMeasuredHeight();
            leftHeaderView.layout(leftHeaderOffset - leftFooterOffset, tmpTop, leftHeaderOffset + leftHeaderView.getMeasuredWidth(), tmpTop + leftHeaderView.getMeasuredHeight());
            leftFooterView.layout(leftHeaderOffset - leftFooterOffset, tmpTop - leftFooterView.getMeasuredHeight() - padding, r, tmpTop);

            gridTileContainerTop = 0;
        } else {
            // Portrait layout
            leftHeaderView.layout(padding, padding, padding + leftHeaderView.getMeasuredWidth(), padding + leftHeaderView.getMeasuredHeight());
            leftFooterView.layout(padding, headerHeight - leftFooterView.getMeasuredHeight(), padding + leftFooterView.getMeasuredWidth(), headerHeight);

            // In portrait the header sits at the padding corner and the footer's bottom meets
            // headerHeight. The grid starts one padding below the header area.
            gridTileContainerTop = padding + headerHeight;
        }


        // Layout the TOC view contents
        gridLayout.layout(0, gridTileContainerTop, gridLayout.getMeasuredWidth(), gridTileContainerTop + gridLayout.getMeasuredHeight());

        // The cover container shares the grid's top-left corner, so it is drawn over the grid's
        // first cells, not beside them.
        coverStoryContainer.layout(0, gridTileContainerTop, coverStoryContainer.getMeasuredWidth(), gridTileContainerTop + coverStoryContainer.getMeasuredHeight());

        bottomRightView.layout(0, b - bottomRightView.getMeasuredHeight(), bottomRightView.getMeasuredWidth(), b);

        topRightView.layout(r - topRightView.getMeasuredWidth(), t, r, t + topRightView.getMeasuredHeight());

        // The search box sits immediately left of the top-right view, moved down by its top
        // padding, with its right edge pulled in by its right padding.
        searchBoxContainer.layout(r - topRightView.getMeasuredWidth() - searchBoxContainer.getMeasuredWidth(), t + searchBoxContainer.getPaddingTop(),
                r - topRightView.getMeasuredWidth() - searchBoxContainer.getPaddingRight(), t + searchBoxContainer.getPaddingTop() + searchBoxContainer.getMeasuredHeight());

        for (TOCSectionPreview sectionPreview : sectionPreviews) {
            int[] screenLocation = AndroidUtil.getScreenLocation(sectionPreview.getAnchor());
            int top, left;

            // Vertical placement: the preview is centred on its anchor unless that would push its
            // content above the grid top or below the grid bottom, in which case it aligns with
            // the anchor's top or bottom edge. Example: anchor top 100, height 150, preview height
            // 245, padding 10; the centred content top is 100 + 75 - 122 + 10 = 63. If the grid
            // top plus t is 80, then 63 < 80 and top becomes 100 - 10 = 90.
            if (screenLocation[1] + sectionPreview.getAnchor().getHeight() / 2 - sectionPreview.getMeasuredHeight() / 2 + sectionPreview.getPaddingTop() < gridLayout.getTop() + t) {
                top = screenLocation[1] - sectionPreview.getPaddingTop();
            } else if (screenLocation[1] + sectionPreview.getAnchor().getHeight() / 2 + sectionPreview.getMeasuredHeight() / 2 - sectionPreview.getPaddingBottom() > gridLayout.getBottom() + t) {
                top = screenLocation[1] + sectionPreview.getAnchor().getHeight() - sectionPreview.getMeasuredHeight() + sectionPreview.getPaddingBottom();
            } else {
                top = screenLocation[1] + sectionPreview.getAnchor().getHeight() / 2 - (sectionPreview.getMeasuredHeight() - sectionPreview.getPaddingTop() - sectionPreview.getPaddingBottom()) / 2 - sectionPreview.getPaddingTop();
            }

            // Horizontal placement uses the same three cases against the grid's left and right
            // edges; unlike the vertical test, no offset is added here.
            if (screenLocation[0] + sectionPreview.getAnchor().getWidth() / 2 - sectionPreview.getMeasuredWidth() / 2 + sectionPreview.getPaddingLeft() < gridLayout.getLeft()) {
                left = screenLocation[0] - sectionPreview.getPaddingLeft();
            } else if (screenLocation[0] + sectionPreview.getAnchor().getWidth() / 2 + sectionPreview.getMeasuredWidth() / 2 - sectionPreview.getPaddingRight() > gridLayout.getRight()) {
                left = screenLocation[0] + sectionPreview.getAnchor().getWidth() - sectionPreview.getMeasuredWidth() + sectionPreview.getPaddingRight();
            } else {
                left = screenLocation[0] + sectionPreview.getAnchor().getWidth() / 2 - (sectionPreview.getMeasuredWidth() - sectionPreview.getPaddingLeft() - sectionPreview.getPaddingRight()) / 2 - sectionPreview.getPaddingLeft();
            }

            sectionPreview.layout(left, top, left + sectionPreview.getMeasuredWidth(), top + sectionPreview.getMeasuredHeight());
        }
    }

    @Override
    protected final void showHints() {
        super.showHints();

        // Cover hints appear only once setSections has created the container. One hint uses the
        // general tile tag and one uses a tag built for the cover-stories section.
        if (coverStoryTileContainer != null) {
            HintManager.instance.showHintForTag(coverStoryTileContainer, "tocTile");
            HintManager.instance.showHintForTag(coverStoryTileContainer, Format.format("%s-%s", "tocTile", "auth/flipboard/coverstories"));
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored during a swipe. A click on the cover image opens the stored cover
        // section at page 0, marked with source "toc".
        if (!FlipboardManager.instance.isSwiping()) {
            if (view.equals(coverImageView)) {
                Context context = getContext();
                Bundle extras = new Bundle();
                extras.putString("source", "toc");
                extras.putInt("pageIndex", 0);
                context.startActivity(section.getLaunchIntent(context, extras));
            }
        }
    }
}
