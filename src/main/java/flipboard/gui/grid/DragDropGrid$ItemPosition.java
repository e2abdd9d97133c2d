/*
 * Wraps one view index for a single slot-position lookup on its grid.
 */
package flipboard.gui.grid;

class DragDropGrid$ItemPosition {
    final DragDropGrid grid;
    public int index;
    
    public DragDropGrid$ItemPosition(DragDropGrid grid, int index) {
        super();
        this.grid = grid;
        this.index = index;
    }
}
