/*
 * A container whose only child is a MoreTile; setCount passes the count on to it. The drag
 * candidate methods return null, false and false, so the drag manager gets no copy, no badge and
 * no cell to swap, and setState does nothing.
 */
package flipboard.gui.toc;

import android.content.Context;
import android.view.View;

import flipboard.gui.ContainerView;

/**
 * Holds the "more" tile, the last cell of the last TOC page. It is a drag candidate that is never
 * dragged, never deleted and never gives up its cell.
 */
public class TileContainer$MoreTileContainer extends ContainerView implements DynamicGridLayout$DragCandidate {
    final TileContainer$MoreTileContainer$MoreTile moreTile;

    public TileContainer$MoreTileContainer(Context context) {
        super(context);
        moreTile = new TileContainer$MoreTileContainer$MoreTile(this, context);
        addView(moreTile);
    }

    /**
     * The number of sections that did not fit on the TOC pages.
     */
    public void setCount(int count) {
        moreTile.setCount(count);
    }

    @Override
    public View cloneForDrag(boolean andSetEmpty) {
        return null;
    }

    @Override
    public boolean hasDeleteImage() {
        return false;
    }

    @Override
    public boolean canReorder() {
        return false;
    }

    @Override
    public void setState(DynamicGridLayout$State newState, boolean animated) {
        // The more tile looks the same while editing and shows no delete badge.
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The child is measured with the container's own specs, and the container takes their
        // sizes as given, so it fills the cell the grid offers.
        moreTile.measure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The child covers the whole container from its origin, whatever size it measured.
        moreTile.layout(0, 0, right - left, bottom - top);
    }
}
