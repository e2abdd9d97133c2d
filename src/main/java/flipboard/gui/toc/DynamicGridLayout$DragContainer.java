/*
 * Callback that lets a drag container learn when a grid drag has ended.
 */
package flipboard.gui.toc;

public interface DynamicGridLayout$DragContainer {
    void onDragEnd();
}
