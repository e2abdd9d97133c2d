package flipboard.gui;

public interface EditableAdapter {
}
