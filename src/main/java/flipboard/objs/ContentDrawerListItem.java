package flipboard.objs;

import java.util.List;

/**
 * Interface for the items listed in the content drawer.
 */
public interface ContentDrawerListItem {
    /**
     * Identifier for the type of row this item represents.
     */
    int getItemType();

    String getTitle();

    void setTitle(String title);

    String getDisplayTitle();

    String getSubtitle();

    String getLabel();

    /**
     * In this package this is true whenever getChildren() returns a non-null list, even an empty
     * one.
     */
    boolean hasChildren();

    boolean isSelectable();

    boolean isChecked();

    String getDetail();

    int getCount();

    boolean isCollapsible();

    boolean isDismissable();

    boolean isExpanded();

    void setExpanded(boolean isExpanded);

    String getSectionTitle();

    /**
     * Returns null when the item has no child list.
     */
    List<ContentDrawerListItem> getChildren();
    void setChildren(List<ContentDrawerListItem> children);

    boolean isVisible();

    /**
     * Told when the user starts and stops dragging the item in an editable list. Items that do not
     * show a drag state ignore it.
     */
    default void setDragging(boolean dragging) {
    }
}
