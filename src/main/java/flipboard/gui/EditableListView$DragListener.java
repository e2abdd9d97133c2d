package flipboard.gui;

public interface EditableListView$DragListener {
}
