package flipboard.gui;

/**
 * Hears the rows of an EditableListView being dragged to a new place in edit mode.
 */
public interface EditableListView$DragListener {
    /** A drag of the adapter item began. */
    void onDragStart(Object item);

    /** The dragged row was dropped: the item at fromPosition belongs at toPosition now. */
    void onItemMoved(int fromPosition, int toPosition);

    /** The drag of the item is over, whether or not it moved. */
    void onDragEnd(Object item);
}
