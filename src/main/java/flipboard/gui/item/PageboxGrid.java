/*
 * A pagebox laid out as a grid of cells under an optional header. setPagebox must run before
 * measuring: it reads the render hints, sets the title, inflates one cell per pagebox item with
 * title, image and optional indicator, and starts an image load whose callback later swaps in
 * images sized to each cell. onMeasure fills the given size, fits as many columns and rows of the
 * nominal cell size as the space allows and stretches the cells to fill it. onLayout places the
 * cells row by row below the header.
 */
package flipboard.gui.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import flipboard.gui.FLImageView;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.FLStaticTextView;
import flipboard.objs.FeedItem;
import flipboard.objs.SidebarGroup;
import flipboard.objs.SidebarGroup$RenderHints;
import flipboard.service.Section;

import java.util.ArrayList;
import java.util.List;

public class PageboxGrid extends ViewGroup implements PageboxView {

    /**
     * Kept so the image callback can walk the same items in the same order as itemViews.
     */
    SidebarGroup pagebox;
    private View headerView;
    private FLLabelTextView titleView;
    FeedItem item;
    private int columns;
    private int rows;
    /**
     * Cell size and spacing come from resources at construction; cellWidth and cellHeight are only
     * the minimum used to count columns and rows.
     */
    private final int cellWidth = getResources().getDimensionPixelSize(2131296469);
    private int cellHeight = getResources().getDimensionPixelSize(2131296467);
    private final int cellSpacing = getResources().getDimensionPixelSize(2131296466);
    /**
     * One view per pagebox item, in item order; the image callback looks cells up by this index.
     */
    List<View> itemViews = new ArrayList<View>(10);

    public PageboxGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        headerView = findViewById(2131099860);
        titleView = (FLLabelTextView) findViewById(2131099713);
    }

    @Override
    public final void bind(Section section, FeedItem item) {
        this.item = item;
    }

    @Override
    public FeedItem getItem() {
        return this.item;
    }

    private SidebarGroup$RenderHints renderHints;

    @Override
    public void setPagebox(SidebarGroup pagebox) {
        this.pagebox = pagebox;
        // onMeasure reads renderHints.showHeader, so measuring before setPagebox fails on a null
        // field.
        this.renderHints = pagebox.findRenderHints();
        titleView.setText(pagebox.title);

        for (FeedItem pageboxItem : pagebox.items) {
            // Tags each item with a source marker before its cell is built.
            pageboxItem.sourceTag = "pageboxGrid";
            View item = inflate(getContext(), 2130903184, null);
            FLStaticTextView itemTitle = (FLStaticTextView) item.findViewById(2131099713);
            FLImageView itemImage = (FLImageView) item.findViewById(2131099698);
            itemTitle.setText(pageboxItem.title);
            itemImage.setImage(pageboxItem.getImage());
            item.setTag(pageboxItem);

            if (pageboxItem.showIndicator) {
                item.findViewById(2131100099).setVisibility(View.VISIBLE);
            }

            itemViews.add(item);
            addView(item);
        }
        // The load starts only after every cell exists, because the callback indexes itemViews.
        pagebox.loadImages(new PageboxGrid$1(this));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int availableWidth = MeasureSpec.getSize(widthMeasureSpec);
        int availableHeight = MeasureSpec.getSize(heightMeasureSpec);
        // The view always takes the full size of both specs.
        setMeasuredDimension(availableWidth, availableHeight); // we know the size already

        availableWidth = availableWidth - getPaddingLeft() - getPaddingRight();
        availableHeight = availableHeight - getPaddingTop() - getPaddingBottom();

        // Calculate header needs
        if ((pagebox.title != null && pagebox.title.length() > 0) || renderHints.showHeader) {
            // The header is measured only when there is a title or the hints ask for it; its
            // height plus one spacing is taken from the grid.
            headerView.measure(MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            availableHeight = availableHeight - headerView.getMeasuredHeight() - cellSpacing;
        }

        // Layout
        columns = Math.max(1, availableWidth / (cellWidth + cellSpacing));
        // Example: width 500, cellWidth 150, spacing 10 gives 500 / 160 = 3 columns.
        rows = Math.max(1, availableHeight / (cellHeight + cellSpacing));

        // Cells stretch to share the space left after the gaps. Example: (500 - 2 * 10) / 3 = 160.
        int childWidth = (availableWidth - (columns - 1) * cellSpacing) / columns;
        int childHeight = (availableHeight - (rows - 1) * cellSpacing) / rows;

        int widthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);

        boolean done = false;
        for (int i = 0; i < itemViews.size() && !done; i++) {
            View view = itemViews.get(i);
            view.measure(widthSpec, heightSpec);
            // After each full row, one row plus spacing is taken off; measuring stops once less
            // than one cell height is left, and later cells keep whatever measured size they had.
            if ((i + 1) % columns == 0) {
                availableHeight = availableHeight - cellSpacing - childHeight;
                done = availableHeight < childHeight;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int startX = getPaddingLeft();
        int startY = getPaddingTop();
        int x = startX;
        int y = startY;

        // A header that was never measured has height 0 and is not placed; otherwise the cells
        // start directly below it.
        if (headerView.getMeasuredHeight() != 0) {
            headerView.layout(x, y, x + headerView.getMeasuredWidth(), y + headerView.getMeasuredHeight());
            y += headerView.getMeasuredHeight();
        }

        int i = 0;
        while (i < itemViews.size()) {
            View view = itemViews.get(i);
            view.layout(x, y, x + view.getMeasuredWidth(), y + view.getMeasuredHeight());
            i++;
            // After every columns-th cell, x returns to the left and y moves down one cell height
            // plus spacing.
            if (i % columns == 0) {
                x = startX;
                y += view.getMeasuredHeight() + cellSpacing;
            } else {
                x += view.getMeasuredWidth() + cellSpacing;
            }
        }
    }
}
