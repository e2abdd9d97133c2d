/*
 * Tracks the dragging of one tile among the children of a DynamicGridLayout page, working in the
 * coordinate space of an enclosing container. startDrag records the page's offset inside the
 * container and copies the page's children into orderedViews. It also notes the page's
 * layoutCount, so onTouchEvent can rebuild that snapshot whenever the page has been laid out again
 * mid-drag. Each move shifts both dragView and targetView, then hit-tests the cell under the
 * dragged view's centre and reorders and animates the other tiles. On release, the dragged tile
 * snaps into its cell, targetView animates there, the page's child order is rewritten from
 * orderedViews, and a DragContainer is notified.
 */
package flipboard.gui.toc;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import flipboard.util.AndroidUtil;
import flipboard.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DynamicGridLayout$DragManager {
    List<DynamicGridLayout> pages;
    ViewGroup container;   /* the container that positions are relative to */
    /**
     * Positioned in container coordinates alongside dragView on every move, and animated to the
     * cell's container-space rect on release.
     */
    View targetView;
    View dragView;        /* dragged view; a child of the current page */
    int pageIndex;           /* page containing the drag view */
    int containerLeft;           /* horizontal offset of the page relative to the container */
    int containerTop;         /* vertical offset of the page relative to the container */
    int touchX;         /* last touch X */
    int touchY;         /* last touch Y */
    int grabOffsetX;      /* original distance between touchX and the left side of dragView */
    int grabOffsetY;      /* original distance between touchY and the top side of dragView */
    /**
     * Snapshot of the current page's children in drag order, with the dragged view at dragIndex.
     * It is built by startDrag, reordered by moveDragView and pushed back to the page on release.
     */
    List<View> orderedViews;
    int snapshotVersion; /* page layout count when orderedViews was captured */
    /**
     * Position of dragView within orderedViews, and the cell index it is drawn into on release.
     */
    int dragIndex;
    /**
     * Size given to dragView and targetView each time they are moved.
     */
    int dragWidth;
    int dragHeight;
    DynamicGridLayout$State state;

    /**
     * A null state falls back to normal, so state is never null after construction.
     */
    DynamicGridLayout$DragManager(ViewGroup containerView, List<DynamicGridLayout> pageViews, int pageIndex, DynamicGridLayout$State state) {
        container = containerView;
        pages = pageViews;
        this.pageIndex = pageIndex;
        if (state == null) {
            state = DynamicGridLayout$State.normal;
        }
        this.state = state;
    }

    /**
     * A drag counts as active exactly while dragView is non-null.
     */
    public final boolean isDragging() {
        return dragView != null;
    }

    /**
     * Returns false in every branch, so the event is never reported as consumed.
     */
    public final boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:

            // ACTION_DOWN falls through to here, so the first touch also records the position and
            // moves an active drag.
            case MotionEvent.ACTION_MOVE:
                touchX = (int) ev.getRawX();
                touchY = (int) ev.getRawY();
                // Raw screen coordinates are shifted by the page's offset in the container, which
                // is the same space that grabOffsetX/Y were measured in.
                touchX = touchX - containerLeft;
                touchY = touchY - containerTop;
                if (dragView != null) {
                    // If the page was laid out again since the snapshot, orderedViews is rebuilt
                    // without touching the grab offset (false), so the finger keeps its hold
                    // point.
                    if (snapshotVersion != pages.get(pageIndex).layoutCount) {
                        startDrag(false);
                    }
                    // Keeps the dragged view's top-left at the same distance from the finger as
                    // when the drag began.
                    moveDragView(touchX - grabOffsetX, touchY - grabOffsetY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragView != null) {
                    DynamicGridLayout page = pages.get(pageIndex);
                    if (snapshotVersion != page.layoutCount) {
                        startDrag(false);
                    }
                    // Cover story pages leave their first two cells empty, so tile indices shift
                    // by 2; e.g. with 2 columns, dragIndex 1 becomes tile 3, which is column 1,
                    // row 1.
                    int tileIdx = dragIndex;
                    if (page.coverStoryPage) {
                        tileIdx += 2;
                    }
                    int tileX = tileIdx % page.columns;
                    int tileY = tileIdx / page.columns;
                    Rect targetRect = new Rect();
                    // Cell origin is the column or row times (cell size + gap) plus padding; e.g.
                    // cellWidth 100, columnGap 5, paddingLeft 10 and tileX 1 give left 115.
                    targetRect.left = tileX * (page.cellWidth + page.columnGap) + page.getPaddingLeft();
                    targetRect.top = tileY * (page.cellHeight + page.rowGap) + page.getPaddingTop();
                    targetRect.right = targetRect.left + page.cellWidth;
                    targetRect.bottom = targetRect.top + page.cellHeight;
                    Rect screenRect = new Rect(targetRect);
                    // targetView lives in container coordinates, so the page-space cell is shifted
                    // by the page's offset.
                    screenRect.offset(containerLeft, containerTop);
                    if (targetView instanceof DynamicGridLayout$DragCandidate) {
                        ((DynamicGridLayout$DragCandidate) targetView).setState(DynamicGridLayout$State.editing, true);
                    }
                    // The dragged view jumps straight into its final cell, while targetView
                    // animates there over the shared duration.
                    dragView.layout(targetRect.left, targetRect.top, targetRect.right, targetRect.bottom);
                    ((DynamicGridLayout$DragCandidate) dragView).setState(DynamicGridLayout$State.editing, false);
                    state = DynamicGridLayout$State.editing;
                    AndroidUtil.animateToRectAndRun(targetView, screenRect, DynamicGridLayout.getAnimationDuration(), page.itemOverhang, new DynamicGridLayout$DragManager$6(this));
                    // setGridOrder brings each view to the front in list order, so the page's
                    // children end up in the order of orderedViews.
                    page.setGridOrder(orderedViews);
                    if (container instanceof DynamicGridLayout$DragContainer) {
                        ((DynamicGridLayout$DragContainer) container).onDragEnd();
                    }
                }
                return false;
        }
        return false;
    }

    /**
     * Grows dirtyRect to include targetView's current bounds widened by the page's itemOverhang
     * margins.
     */
    private void expandDirtyRect(Rect dirtyRect) {
        View targetView = this.targetView;
        DynamicGridLayout p = pages.get(pageIndex);
        int p1 = targetView.getLeft() - p.itemOverhang.left;
        int p2 = targetView.getTop() - p.itemOverhang.top;
        int p3 = targetView.getRight() + p.itemOverhang.top;
        int p4 = targetView.getBottom() + p.itemOverhang.bottom;
        dirtyRect.union(p1, p2, p3, p4);
    }

    final void moveDragView(int left, int top) {
        int i;
        int iLeft;
        int iTop;
        Rect targetRect;
        int tileIdx;
        int tileX;
        int tileY;
        Rect cellRect;
        View candidate;

        DynamicGridLayout page = pages.get(pageIndex);
        Rect dirtyRect = new Rect();
        // Unioning before and after the move covers both the old and new positions, so one
        // invalidate repaints the trail.
        expandDirtyRect(dirtyRect);
        // dragView is placed in page coordinates and targetView in container coordinates, at the
        // same size.
        dragView.layout(left, top, left + dragWidth, top + dragHeight);
        targetView.layout(containerLeft + left, containerTop + top,
                containerLeft + left + dragWidth, containerTop + top + dragHeight);
        expandDirtyRect(dirtyRect);
        container.invalidate(dirtyRect);
        // The centre of the dragged view decides which cell it is over.
        int newLeft = left + (dragWidth / 2);
        int newTop = top + (dragHeight / 2);
        targetRect = new Rect();
        /* find the candidate whose cell contains the center of the dragged view */
        for (i = orderedViews.size() - 1; ; --i) {
            // Scanning from the last view to the first; if no candidate's cell holds the centre,
            // the move ends without any reordering.
            if (i < 0) {
                return;
            }
            candidate = orderedViews.get(i);
            // Only DragCandidate views are hit-tested; other children are skipped.
            if (((candidate instanceof DynamicGridLayout$DragCandidate))) {
                tileIdx = i;
                if (page.coverStoryPage) {
                    tileIdx += 2;
                }
                tileX = tileIdx % page.columns;
                tileY = tileIdx / page.columns;
                int pLeft = page.getPaddingLeft();
                targetRect.left = tileX * (page.cellWidth + page.columnGap) + pLeft;
                targetRect.top = tileY * (page.cellHeight + page.rowGap) + page.getPaddingTop();
                targetRect.right = targetRect.left + page.cellWidth;
                targetRect.bottom = targetRect.top + page.cellHeight;
                if (targetRect.contains(newLeft, newTop)) {
                    break;
                }
            }
        }
        // Reorders only when the centre is over a different cell whose candidate allows
        // reordering.
        if (i != dragIndex) {
            if (((DynamicGridLayout$DragCandidate) candidate).canReorder()) {
                // Remove-then-insert shifts the views in between by one; e.g. dragIndex 4 and i 1
                // move the views at 1..3 to 2..4, and startIdx is 1.
                int startIdx = Math.min(i, dragIndex);
                orderedViews.remove(dragIndex);
                orderedViews.add(i, dragView);
                dragIndex = i;
                // Walks from the end down to startIdx and animates every view except the dragged
                // one to the cell that matches its new index; views before startIdx keep their
                // cells.
                i = orderedViews.size();
                while (true) {
                    --i;
                    if (i >= startIdx) {
                        View view = orderedViews.get(i);
                        if (view != dragView) {
                            tileIdx = i;
                            if (page.coverStoryPage) {
                                tileIdx += 2;
                            }
                            tileX = tileIdx % page.columns;
                            tileY = tileIdx / page.columns;
                            iLeft = page.getPaddingLeft();
                            iTop = page.getPaddingTop();
                            cellRect = new Rect();
                            cellRect.left = tileX * (page.cellWidth + page.columnGap) + iLeft;
                            cellRect.top = tileY * (page.cellHeight + page.rowGap) + iTop;
                            cellRect.right = cellRect.left + page.cellWidth;
                            cellRect.bottom = cellRect.top + page.cellHeight;
                            AndroidUtil.animateToRect(view, cellRect, DynamicGridLayout.getAnimationDuration(), page.itemOverhang);
                        }
                    } else {
                        break;
                    }
                }
            }
        }
    }

    /**
     * handleTouch true records the grab offset for a new drag; false rebuilds only the snapshot
     * and offsets, keeping the existing grab offset.
     */
    final void startDrag(boolean handleTouch) {
        // A negative pageIndex only logs a warning and leaves the previous snapshot in place.
        if (pageIndex < 0) {
            Log.mainLog.warn("Trying to access page -1, skipping", new Object[0]);
        } else {
            int count;
            int i;
            View view;
            DynamicGridLayout page = pages.get(pageIndex);
            count = page.getChildCount();
            // Turns the touch back into container space so it can be rebased on the freshly
            // computed page offset.
            touchX += containerLeft;
            touchY += containerTop;
            containerTop = 0;
            containerLeft = 0;
            view = page;
            // Sums left/top up the parent chain, so the page must be a descendant of container for
            // this loop to end.
            while (view != container) {
                containerLeft += view.getLeft();
                containerTop += view.getTop();
                view = (View) view.getParent();
            }
            touchX -= containerLeft;
            touchY -= containerTop;
            // Stored so later touch events can tell if the page has been laid out since this
            // snapshot.
            snapshotVersion = page.layoutCount;
            orderedViews = new ArrayList<>(count);
            for (i = 0; i < count; ++i) {
                View v = page.getChildAt(i);
                orderedViews.add(v);
                if (v == dragView) {
                    if (handleTouch) {
                        this.grabOffsetX = touchX - v.getLeft();
                        this.grabOffsetY = touchY - v.getTop();
                    }
                    this.dragIndex = i;
                }
            }
            // Order is decided by the DragManager$7 comparator.
            sortViews(orderedViews);
        }
    }

    /**
     * Across every page, the dragged view gets dragState and each other DragCandidate gets
     * nonDragState, with the flag passed as true.
     */
    final void updateCandidateStates(DynamicGridLayout$State dragState, DynamicGridLayout$State nonDragState) {
        for (DynamicGridLayout page : pages) {
            int count = page.getChildCount();
            while (--count >= 0) {
                View view = page.getChildAt(count);
                if ((view instanceof DynamicGridLayout$DragCandidate)) {
                    DynamicGridLayout$DragCandidate tileContainer = (DynamicGridLayout$DragCandidate) view;
                    if (view == dragView) {
                        tileContainer.setState(dragState, true);
                    } else {
                        tileContainer.setState(nonDragState, true);
                    }
                }
            }
        }
    }

    final void sortViews(List<View> views) {
        Collections.sort(views, new DynamicGridLayout$DragManager$7(this));
    }
}
