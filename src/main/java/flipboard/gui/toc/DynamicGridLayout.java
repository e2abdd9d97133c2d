/*
 * Lays its children out as an equal-sized cell grid of rows by columns, filled left to right and
 * top to bottom in child order. onMeasure splits the space left after padding and gaps into cells
 * and forces every child to exactly one cell. onLayout places children in cells. On tablet cover
 * story pages it skips the first two cells of row 0, and inside a flipping container it animates
 * children that were present at the previous layout. Each completed layout bumps layoutCount,
 * which DragManager compares against its snapshot. addView keeps a trailing
 * TileContainer$MoreTileContainer last.
 */
package flipboard.gui.toc;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.ContainerView;
import flipboard.gui.flipping.FlipTransitionViews;
import flipboard.util.AndroidUtil;
import flipboard.util.Log;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A container whose children all have equal height and width.
 */
public class DynamicGridLayout extends ContainerView {
    public static final Log log = Log.getLogger("test");
    /**
     * Empty rect used when setItemOverhang gets null, so a null argument never reaches
     * itemOverhang.
     */
    private static final Rect NO_OVERHANG = new Rect();

    /**
     * The number of time the layout in this view has been updated since construction.
     */
    int layoutCount = 0;
    /* children present at the last layout; only these are animated into their new cells */
    final Set<View> laidOutViews = new HashSet<>();
    /*in pixel dimensions */
    int cellHeight;
    int cellWidth;
    /**
     * When set, layout skips the first two cells (tablet mode only in onLayout), and DragManager
     * adds 2 to tile indices.
     */
    boolean coverStoryPage;
    int columnGap = 5;
    int columns = 2;
    /**
     * Margins passed to the cell animations and to DragManager's dirty rect; the single-argument
     * constructor does not set it.
     */
    Rect itemOverhang;
    int rowGap = 5;
    int rows = 3;

    public DynamicGridLayout(Context context) {
        super(context);
        // Lets children draw beyond their cell bounds, e.g. overhang margins and tiles animating
        // between cells.
        setClipChildren(false);
    }

    public DynamicGridLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setClipChildren(false);

        Resources res = context.getResources();
        Drawable drawable = res.getDrawable(R.drawable.default_shadow);
        int shadowWidth = drawable.getIntrinsicWidth();
        int shadowHeight = drawable.getIntrinsicHeight();
        // Overhang is half the shadow's intrinsic size plus 30 on the left and top, and 30 on the
        // right and bottom; a 20x20 shadow gives (40, 40, 30, 30).
        setItemOverhang(new Rect(shadowWidth / 2 + 30, shadowHeight / 2 + 30, 30, 30));
    }

    /**
     * Only stores the values; they take effect at the next measure and layout.
     */
    public final void setGridSize(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
    }

    public void setIsCoverStoryPage(boolean p) {
        coverStoryPage = p;
    }

    public void setItemOverhang(Rect rect) {
        if (rect == null) {
            itemOverhang = NO_OVERHANG;
        } else {
            itemOverhang = rect;
        }
    }

    /**
     * Shared by layout and drag animations, in milliseconds.
     */
    protected static int getAnimationDuration() {
        return 350;
    }

    /**
     * bringToFront moves each view to the end of the child list, so after the loop the children
     * follow the list order that onLayout maps to cells.
     */
    public void setGridOrder(List<View> views) {
        for (View v : views) {
            v.bringToFront();
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec);
        int height = MeasureSpec.getSize(heightSpec);

        // Integer division drops leftover pixels; e.g. width 420, padding 10+10, columnGap 5 and 2
        // columns give (420-20-5)/2 = 197.
        cellWidth = (width - this.getPaddingLeft() - this.getPaddingRight() - (this.columnGap * (this.columns - 1))) / this.columns;
        cellHeight = (height - this.getPaddingTop() - this.getPaddingBottom() - (this.rowGap * (this.rows - 1))) / this.rows;

        // EXACTLY forces every child to the cell size, whatever it asks for.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY);
        int childCount = getChildCount();
        while (--childCount >= 0) {
            View child = getChildAt(childCount);
            child.measure(childWidthSpec, childHeightSpec);
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        // With no children, nothing is laid out and layoutCount is not bumped.
        if (childCount > 0) {
            int childIndex = 0;
            int top = 0;
            int cellHeight = this.cellHeight;
            int cellWidth = this.cellWidth;

            top = getPaddingTop();
            /* rows continue until every child has been placed */
            for (int row = 0; ; ++row) {
                int left = getPaddingLeft();
                int startColumn = 0;
                if (coverStoryPage && row == 0 && FlipboardApplication.instance.tabletMode) {
                    /* on tablets, leave the first two cells blank in cover stories */
                    startColumn = 2;
                    left += (cellWidth + this.columnGap) * 2;
                }
                for (int i = startColumn; i < columns; ++i) {
                    if (childIndex >= getChildCount()) {
                        // Marks a finished layout and records which children were placed, so the
                        // next layout can animate them and DragManager can detect a stale
                        // snapshot.
                        ++layoutCount;
                        laidOutViews.clear();
                        int count = getChildCount();
                        while (--count >= 0) {
                            laidOutViews.add(getChildAt(count));
                        }
                        return;
                    }
                    View child = getChildAt(childIndex);
                    ++childIndex;
                    // Only children placed in a previous layout animate, and only inside a
                    // flipping container; new children snap directly into their cell.
                    if (laidOutViews.contains(child) && FlipTransitionViews.isInsideFlippingContainer(this)) {
                        Rect rect = new Rect(left, top, left + cellWidth, top + cellHeight);
                        AndroidUtil.animateToRect(child, rect, getAnimationDuration(), itemOverhang);
                    } else {
                        child.layout(left, top, left + cellWidth, top + cellHeight);
                    }
                    left += cellWidth + columnGap;
                }
                top += cellHeight + rowGap;
            }
        }
    }

    @Override
    public void addView(View child, int idx) {
        int numChildren = getChildCount();
        // A negative index means append, and an append to a list ending in a MoreTileContainer
        // lands just before it; e.g. 5 children and idx -1 give index 4.
        if (idx < 0) {
            idx = numChildren;
        }
        if (idx == numChildren && numChildren > 0) {
            View lastChild = getChildAt(numChildren - 1);
            if (lastChild instanceof TileContainer$MoreTileContainer) {
                idx--;
            }
        }
        super.addView(child, idx);
    }
}
