/*
 * Supplies default answers for content drawer items, so subclasses override only what differs and
 * must still supply getItemType. By default an item has no count, detail, section title or
 * children, cannot be selected, collapsed or dismissed, and is visible. The title, subtitle,
 * checked and expanded accessors are final, so they always read and write the public fields
 * directly.
 */
package flipboard.objs;

import java.util.List;

/**
 * Base implementation of an item for the content drawer, with default values.
 */
public abstract class ContentDrawerListItemBase extends Base implements ContentDrawerListItem {

    public String title;
    public String subtitle;
    public String label;
    public boolean checked;
    /**
     * These four fields are transient, so Java serialization skips them and they start at their
     * defaults.
     */
    public transient List<ContentDrawerListItem> children;
    public transient boolean expanded;
    public transient boolean hidden = false;
    public transient boolean dragging;

    @Override
    public String getDisplayTitle() {
        return getTitle();
    }

    @Override
    public final String getTitle() {
        return this.title == null ? null : this.title;
    }

    @Override
    public final void setTitle(String title) {
        // String.valueOf turns a null argument into the text "null", so setTitle never stores
        // null, unlike assigning the title field directly.
        this.title = String.valueOf(title);
    }

    @Override
    public final String getSubtitle() {
        return this.subtitle == null ? null : this.subtitle;
    }

    @Override
    public String getLabel() {
        return this.label == null ? null : this.label;
    }

    @Override
    public boolean hasChildren() {
        // The base getChildren returns null, so this is false unless a subclass overrides
        // getChildren; an empty list still counts as having children.
        return getChildren() != null;
    }

    @Override
    public String getDetail() {
        return null;
    }

    @Override
    public final boolean isChecked() {
        return this.checked;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public boolean isCollapsible() {
        return false;
    }

    @Override
    public boolean isDismissable() {
        return false;
    }

    @Override
    public final boolean isExpanded() {
        return this.expanded;
    }

    @Override
    public final void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public String getSectionTitle() {
        return null;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public List<ContentDrawerListItem> getChildren() {
        return null;
    }

    /**
     * This does nothing here, so a subclass that keeps children must override both this and
     * getChildren.
     */
    @Override
    public void setChildren(List<ContentDrawerListItem> children) {
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public void setDragging(boolean dragging) {
        // Records the drag state that the interface's default method would otherwise ignore.
        this.dragging = dragging;
    }
}
