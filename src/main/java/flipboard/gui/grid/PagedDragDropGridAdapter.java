package flipboard.gui.grid;

import android.view.View;

import flipboard.objs.RecentImage;
import flipboard.service.Flap$TypedResultObserver;
import flipboard.service.Section;

import java.util.LinkedHashMap;

/**
 * Data source for the paged drag-and-drop grid. Pages and items are addressed by zero-based page
 * index and index within that page.
 */
public abstract interface PagedDragDropGridAdapter {
    /**
     * Creates an observer that receives the recent images of the given section.
     *
     * @param view    The basic view of the magazine item.
     * @param section The target section of the magazine.
     */
    Flap$TypedResultObserver<LinkedHashMap<String, RecentImage>> createRecentImageObserver(View
            view, Section section);

    /**
     * Moves an item within the specified page.
     */
    public void moveItem(int fromPageIndex, int oldIndex, int newIndex);

    /**
     * Removes the item at the given page and index.
     */
    public void removeItem(int pageIndex, int index);

    /**
     * Adds an item at the given page and index.
     */
    public void addItem(int pageIndex, int index);

    /**
     * Returns the number of columns in the grid.
     */
    public int getColumnCount();

    /**
     * Returns a view to add to the grid.
     */
    public View getView(int pageIndex, int index);

    /**
     * Returns the number of items to render in the given page.
     */
    public int getItemCount(int pageIndex);

    /**
     * Number of pages. Every pageIndex passed to the other methods must be below this value.
     */
    public int getPageCount();

    /**
     * Gets the section at the given page and index.
     */
    public Section getSection(int pageIndex, int index);
}
