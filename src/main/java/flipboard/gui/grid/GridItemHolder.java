/*
 * Plain holder that pairs a grid item kind with two integer values; the constructor fills all
 * three, and they stay public for callers to read or change.
 */
package flipboard.gui.grid;

public class GridItemHolder {
    
    public int firstValue;
    public flipboard.gui.grid.GridItemHolder$GridItemType itemType;
    public int secondValue;
    
    public GridItemHolder(flipboard.gui.grid.GridItemHolder$GridItemType itemType, int firstValue, int secondValue) {
        super();
        this.itemType = itemType;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }
}
