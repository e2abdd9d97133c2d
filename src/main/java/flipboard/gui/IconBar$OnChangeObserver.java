/*
 * Two callbacks, one for each toggle direction; deselection also carries the count of icons still
 * selected.
 */
package flipboard.gui;

/**
 * Hears the icons of an IconBar being toggled, by the name they were added with.
 */
public interface IconBar$OnChangeObserver {
    void onIconSelected(String name);

    /**
     * @param selectedCount icons still selected after this one was deselected
     */
    void onIconDeselected(String name, int selectedCount);
}
