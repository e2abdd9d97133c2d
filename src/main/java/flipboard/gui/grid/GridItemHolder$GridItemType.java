/*
 * The kinds of entry a grid item holder can stand for.
 */
package flipboard.gui.grid;

public enum GridItemHolder$GridItemType {
    DYNAMIC_GRID_ITEM,
    MY_MAGAZINE_ITEM,
    MY_PROFILE_ITEM,
    EDIT_OR_MORE_ITEM
}
