/*
 * The drag manager also keeps one of these as its own state; isEditing treats anything but normal
 * as edit mode.
 */
package flipboard.gui.toc;

/**
 * The look of a tile in the grid: normal, editing (shrunk a little, delete badge shown) or being
 * dragged (grown a little, delete badge shown).
 */
public enum DynamicGridLayout$State {
    normal,
    editing,
    dragging
}
