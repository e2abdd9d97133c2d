/*
 * EditableListView calls setEditable on every mode change and whenever an adapter is set.
 */
package flipboard.gui;

/**
 * An adapter whose rows change for edit mode (remove buttons, drag handles); EditableListView
 * switches it.
 */
public interface EditableAdapter {
    void setEditable(boolean editable);
}
