/*
 * Keeps a list of TOCPage views in step with the flip views of the FlipTransitionViews base.
 * updatePages rebuilds that list from the current user's sections, once at construction and again,
 * through userObserver, on the main thread whenever the sections change. dispatchTouchEvent builds
 * a new DynamicGridLayout$DragManager over all page grids on each touch down outside a drag and
 * passes the old manager's state on. When a drop ends a drag, onDragEnd turns the page's new tile
 * order into one moveSection call on the user. currentPage follows the flip index after every
 * rebuild, index change and idle.
 */
package flipboard.gui.toc;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.flipping.FlipTransitionViews;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.service.User$Message;
import flipboard.util.Observer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The table of contents: the user's sections as tiles, laid out over pages that flip. The first
 * page is the cover page when the first section is cover stories; the last page ends with the
 * "more" tile. A long press on a tile starts editing: tiles can then be dragged to another cell of
 * their page or deleted.
 */
public class TOCView extends FlipTransitionViews implements DynamicGridLayout$DragContainer {
    /**
     * updatePages adds and removes flip views at the same index it uses in this list, so the two
     * orders match.
     */
    final List<TOCPage> pages = new ArrayList<TOCPage>();
    /** The page on screen. */
    public TOCPage currentPage;
    /** Tracks touches on the current page; set on each touch down while no drag runs. */
    DynamicGridLayout$DragManager dragManager;
    /** Whether the touches of the running drag were taken away from the pages. */
    private boolean dragTouchesTaken;
    /**
     * Only SECTIONS_CHANGED rebuilds the pages; updatePages must run on the UI thread, so the
     * rebuild is posted to the main thread.
     */
    private final Observer<User, User$Message, Object> userObserver = new Observer<User, User$Message, Object>() {
        @Override
        public void onUpdate(User user, User$Message message, Object arg) {
            if (message == User$Message.SECTIONS_CHANGED) {
                FlipboardManager.instance.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        updatePages();
                    }
                });
            }
        }
    };

    public TOCView(Context context) {
        super(context);
        // Built once here; later rebuilds come from the observer while the view is attached.
        updatePages();
    }

    public List<TOCPage> getPages() {
        return pages;
    }

    /**
     * Lays the user's sections out over the pages: tiles already shown are reused, pages are added
     * or removed as needed, and tiles of removed sections go away.
     */
    final void updatePages() {
        FlipboardManager.checkUiThread("TOCView:updatePages");
        User user = FlipboardManager.instance.currentUser;
        // A copy, so changes to user.sections while this pass runs do not affect it.
        List<Section> sections = new ArrayList<Section>(user.sections);

        // Every tile already shown, on any page, by its section, so that setSections can reuse a
        // tile even when its section moves to another page.
        Map<Section, TileContainer> existingTiles = new HashMap<Section, TileContainer>();
        for (TOCPage page : pages) {
            for (int i = page.gridLayout.getChildCount() - 1; i >= 0; i--) {
                View child = page.gridLayout.getChildAt(i);
                if (child instanceof TileContainer) {
                    existingTiles.put(((TileContainer) child).getSection(), (TileContainer) child);
                }
            }
        }

        // A cover page is made only when the first section is cover stories; an empty list gets
        // none.
        boolean hasCover = !sections.isEmpty() && sections.get(0).isCoverStories();
        int index = 0;
        int pageIndex = 0;
        boolean last = false;
        // The loop runs at least once and stops at the page that takes all remaining sections, so
        // at least one page is always built.
        while (!last) {
            boolean coverPage = pageIndex == 0 && hasCover;
            TOCPage page = pageIndex < pages.size() ? pages.get(pageIndex) : null;
            // A page whose kind, cover or not, no longer fits its place is replaced; for example,
            // page 0 is rebuilt after cover stories are moved away from the first place.
            if (page == null || isCoverPage(page) != coverPage) {
                if (page != null) {
                    pages.remove(pageIndex);
                    removeFlippableView(page);
                }
                page = inflatePage(coverPage);
                pages.add(pageIndex, page);
                // -1 appends; an index at or before the current page would move the current page on.
                addFlippableView(pageIndex == pages.size() - 1 ? -1 : pageIndex, page);
            }

            List<Section> pageSections = new ArrayList<Section>();
            if (coverPage) {
                // The cover section goes first and is not counted in cells, so a cover page holds
                // one section more than its grid capacity.
                pageSections.add(sections.get(index++));
            }
            int cells = getTileCapacity(page);
            int remaining = sections.size() - index;
            // The last page keeps one cell for the "more" tile.
            last = remaining <= cells - 1;
            // Example: 12 cells with 20 sections left: 20 > 11, so this page takes 12 and the next
            // page, with 8 <= 11, is last with 8 tiles plus the more tile. With exactly 12 left, a
            // full page is made and a last page follows that holds only the more tile.
            int count = last ? remaining : cells;
            pageSections.addAll(sections.subList(index, index + count));
            index += count;

            // Reused pages get all three calls as well, so a page that was last before but is not
            // now is updated.
            page.setMaxTiles(cells);
            // Whatever setSections leaves in existingTiles is removed below as belonging to a gone
            // section.
            page.setSections(pageSections, existingTiles);
            page.setLast(last);
            pageIndex++;
        }
        // Drops the surplus pages from the end, for example after sections are removed and fewer
        // pages are needed.
        while (pages.size() > pageIndex) {
            TOCPage page = pages.remove(pages.size() - 1);
            removeFlippableView(page);
        }

        // What is left belongs to sections that are gone.
        for (TileContainer tile : existingTiles.values()) {
            // A tile may already be detached; only attached tiles are removed from their parent.
            ViewGroup parent = (ViewGroup) tile.getParent();
            if (parent != null) {
                parent.removeView(tile);
            }
        }

        // Numbers start at 1: the second of three pages gets (2, 3).
        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).setPageNumbers(i + 1, pages.size());
        }
        // Only the last page shows the more tile, with the number of hidden sections; the loop
        // above always leaves at least one page, so this get has a page to return.
        pages.get(pages.size() - 1).setMoreTileCount(user.hiddenSections.size());
        // After pages change, the flip index may point at another page or past the end.
        updateCurrentPage();
    }

    private TOCPage inflatePage(boolean coverPage) {
        int layout;
        if (coverPage) {
            layout = FlipboardApplication.instance.tabletMode ? R.layout.toc_cover_story_page_tablet : R.layout.toc_cover_page;
        } else {
            layout = R.layout.toc_page;
        }
        // Inflated without a parent; addFlippableView in updatePages attaches it.
        TOCPage page = (TOCPage) View.inflate(getContext(), layout, null);
        page.setTocView(this);
        return page;
    }

    private static boolean isCoverPage(TOCPage page) {
        // updatePages relies on this class check to decide whether the page in a place must be
        // replaced.
        return page instanceof TOCCoverPage || page instanceof TOCCoverStoryPageTablet;
    }

    /**
     * The number of grid cells of the page; the cover story page on tablets leaves two cells
     * empty.
     */
    private static int getTileCapacity(TOCPage page) {
        DynamicGridLayout grid = page.gridLayout;
        // Example: a 3 x 4 grid gives 12 cells, or 10 on a tablet cover story page. Math.max keeps
        // at least 1 cell, so every page takes a section and the loop in updatePages always moves
        // on.
        int cells = grid.rows * grid.columns;
        if (grid.coverStoryPage && FlipboardApplication.instance.tabletMode) {
            cells -= 2;
        }
        return Math.max(cells, 1);
    }

    private void updateCurrentPage() {
        // Falls back to the first page when the index is out of range, and to null when there are
        // no pages.
        int index = getCurrentViewIndex();
        if (index >= 0 && index < pages.size()) {
            currentPage = pages.get(index);
        } else {
            currentPage = pages.isEmpty() ? null : pages.get(0);
        }
    }

    @Override
    public synchronized void setCurrentViewIndex(int index) {
        // Keeps currentPage in step with every explicit index change.
        super.setCurrentViewIndex(index);
        updateCurrentPage();
    }

    @Override
    public void onFlipsIdle() {
        super.onFlipsIdle();
        // The flip may have ended on a different page.
        updateCurrentPage();
        finishPendingFlips();
    }

    /**
     * Tile flips held back while the TOC was flipping or editing are tried again.
     */
    private void finishPendingFlips() {
        // Nothing flips in edit mode; stopEditing calls this again once editing ends.
        if (isEditing()) {
            return;
        }
        for (TOCPage page : pages) {
            for (int i = page.gridLayout.getChildCount() - 1; i >= 0; i--) {
                View child = page.gridLayout.getChildAt(i);
                if (child instanceof TileContainer) {
                    ((TileContainer) child).finishPendingFlip();
                }
            }
        }
    }

    public boolean isEditing() {
        return dragManager != null && dragManager.state != DynamicGridLayout$State.normal;
    }

    /**
     * Leaves edit mode: every tile goes back to normal.
     */
    public void stopEditing() {
        // Ignored while a tile is being dragged, so editing goes on.
        if (dragManager != null && !dragManager.isDragging()) {
            // The tiles go back to normal before the manager's state does, and held flips are
            // retried only after both.
            dragManager.updateCandidateStates(DynamicGridLayout$State.normal, DynamicGridLayout$State.normal);
            dragManager.state = DynamicGridLayout$State.normal;
            finishPendingFlips();
        }
    }

    public boolean isSectionPreviewVisible() {
        for (TOCPage page : pages) {
            if (page.getLatestSectionPreview() != null) {
                return true;
            }
        }
        return false;
    }

    public void hideSectionPreview() {
        for (TOCPage page : pages) {
            if (page.getLatestSectionPreview() != null) {
                page.hideSectionPreview();
            }
        }
    }

    public void updateNoInternetView(boolean isNetworkUsable) {
        for (TOCPage page : pages) {
            page.updateNoInternetView(isNetworkUsable);
        }
    }

    /**
     * A dragged tile was dropped: its section takes its new place among the sections of its page.
     */
    @Override
    public void onDragEnd() {
        // Only tile drags move sections; dropping any other candidate changes nothing.
        if (!(dragManager.dragView instanceof TileContainer)) {
            return;
        }
        Section dragged = ((TileContainer) dragManager.dragView).getSection();
        List<Section> pageSections = new ArrayList<Section>();
        // Collects the page's sections in the order orderedViews gives; views that are not tiles
        // carry no section and are skipped.
        for (View view : dragManager.orderedViews) {
            if (view instanceof TileContainer) {
                pageSections.add(((TileContainer) view).getSection());
            }
        }
        User user = FlipboardManager.instance.currentUser;
        // The page starts at the smallest index any of its sections has in the user's list;
        // sections not in that list are skipped.
        int first = Integer.MAX_VALUE;
        for (Section section : pageSections) {
            int position = user.sections.indexOf(section);
            if (position >= 0 && position < first) {
                first = position;
            }
        }
        int from = user.sections.indexOf(dragged);
        if (from >= 0 && first != Integer.MAX_VALUE) {
            // Example: the page shows sections 8 to 15 and the tile of section 10 is dropped into
            // the first cell: first is 8 and its place on the page is 0, so moveSection(10, 8)
            // runs.
            user.moveSection(from, first + pageSections.indexOf(dragged), true);
        }
    }

    /**
     * Every touch is shown to the drag manager so that a long press can start a drag where the
     * finger is. While a tile is dragged the gesture is the drag's: the pages don't flip.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // During a drag, every event goes only to the drag manager and is consumed.
        if (dragManager != null && dragManager.isDragging()) {
            // Once per drag, the pages get a cancel copy of the event, so a flip or press they had
            // started ends.
            if (!dragTouchesTaken) {
                dragTouchesTaken = true;
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                // The copy from obtain is recycled after use; the original event is left as it
                // was.
                cancel.recycle();
            }
            dragManager.onTouchEvent(ev);
            return true;
        }
        // Reset so that the next drag sends its cancel again.
        dragTouchesTaken = false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && !pages.isEmpty()) {
            List<DynamicGridLayout> grids = new ArrayList<DynamicGridLayout>(pages.size());
            for (TOCPage page : pages) {
                grids.add(page.gridLayout);
            }
            // A new manager on each touch down sees the current page index and grid list; the old
            // state is passed on, so edit mode lasts across touches.
            dragManager = new DynamicGridLayout$DragManager(this, grids, getCurrentViewIndex(), dragManager != null ? dragManager.state : null);
        }
        if (dragManager != null) {
            dragManager.onTouchEvent(ev);
        }
        // Outside a drag the pages also get the event, so flips and taps keep working.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The observer lives only while the view is attached; removal in onDetachedFromWindow
        // matches only if currentUser is the same object then.
        FlipboardManager.instance.currentUser.addObserver(userObserver);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FlipboardManager.instance.currentUser.removeObserver(userObserver);
    }
}
