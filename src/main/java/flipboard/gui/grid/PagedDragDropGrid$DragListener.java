/*
 * Callbacks for a page chosen by index and an item chosen by id.
 */
package flipboard.gui.grid;

public abstract interface PagedDragDropGrid$DragListener {
    public abstract void onPageSelected(int pageIndex);

    public abstract void onItemSelected(String id);
}
