/*
 * Builds a horizontally scrolling pager. Every constructor first installs the snap-to-page touch
 * listener, then creates and adds a DragDropGrid as the content. PagedDragDropGrid$1 updates
 * currentPage when a gesture ends, getCurrentPage reports it, and notifyPageChanged forwards page
 * numbers to the listener given to setDragListener. allowInterception and disallowInterception
 * toggle whether this scroller and its ancestors may take touch events from children.
 */
package flipboard.gui.grid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.HorizontalScrollView;

/**
 * Horizontally paged container whose single child is a DragDropGrid. HorizontalScrollView accepts only one
 * direct child, so nothing else may be added. A page is one measured width of this view.
 */
public class PagedDragDropGrid extends HorizontalScrollView implements PagedContainer {

    public PagedDragDropGridAdapter adapter;
    public int gridWidth;
    public int gridHeight;
    public ImageButton imageButton;
    /**
     * Written by PagedDragDropGrid$1 on finger lift or cancel; it stays 0 until the first gesture
     * ends.
     */
    int currentPage = 0;
    public DragDropGrid dragDropGrid;
    /**
     * notifyPageChanged calls this without a null check, so setDragListener must run first.
     */
    PagedDragDropGrid$DragListener dragListener;

    private OnClickListener clickListener;

    public PagedDragDropGrid(Context context) {
        super(context);
        initTouchListener();
        initGrid();
    }

    public PagedDragDropGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchListener();
        initGrid();
    }

    public PagedDragDropGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTouchListener();
        initGrid();
    }

    /**
     * Constructors without an adapter parameter leave adapter null.
     */
    public PagedDragDropGrid(Context context, AttributeSet attrs, int defStyle, PagedDragDropGridAdapter adapter) {
        super(context, attrs, defStyle);
        this.adapter = adapter;
        initTouchListener();
        initGrid();
    }

    public PagedDragDropGrid(Context context, AttributeSet attrs, PagedDragDropGridAdapter adapter) {
        super(context, attrs);
        this.adapter = adapter;
        initTouchListener();
        initGrid();
    }

    public PagedDragDropGrid(Context context, PagedDragDropGridAdapter adapter) {
        super(context);
        this.adapter = adapter;
        initTouchListener();
        initGrid();
    }

    private void initGrid() {
        dragDropGrid = new DragDropGrid(getContext());
        addView(dragDropGrid);
    }

    private void initTouchListener() {
        setOnTouchListener(new PagedDragDropGrid$1(this));
    }

    /**
     * Clicks are registered on the inner grid, not on this scroller.
     */
    public void setClickListener(OnClickListener onClickListener) {
        this.clickListener = onClickListener;
        dragDropGrid.setOnClickListener(clickListener);
    }

    @Override
    public final int getCurrentPage() {
        return currentPage;
    }

    @Override
    public final void allowInterception() {
        this.requestDisallowInterceptTouchEvent(false);
    }

    @Override
    public final void disallowInterception() {
        // Passing true keeps this view and its ancestors from intercepting the current gesture, so
        // a child can keep it.
        this.requestDisallowInterceptTouchEvent(true);
    }

    /**
     * Returns the public field as callers stored it; it is 0 by default.
     */
    public int getGridWidth() {
        return gridWidth;
    }

    public int getGridHeight() {
        return gridHeight;
    }

    @Override
    public final void notifyPageChanged(int pageNum) {
        dragListener.onPageSelected(pageNum);
    }

    public void setDragListener(PagedDragDropGrid$DragListener dragListener) {
        this.dragListener = dragListener;
    }
}
