/*
 * A section row whose public fields replace the base defaults for detail, section title,
 * selectability, count and label. Detail and label fall back to the base values when their fields
 * are null. All five overrides are final, so subclasses cannot change how these values are read.
 * The item type is still left to subclasses.
 */
package flipboard.objs;

/**
 * Common subclass for section items in the content drawer.
 */
public abstract class ContentDrawerListItemSection extends ContentDrawerListItemBase {

    public String sectionTag;

    public String sectionLabel;
    public String sectionTitle;
    public String sectionSubtitle;
    public String detail;
    public int count;
    public Object sectionData;
    public boolean collapsible;
    public boolean selectable;
    public boolean dismissable;
    public boolean dismissed;

    @Override
    public final String getDetail() {
        return detail == null ? super.getDetail() : detail;
    }

    @Override
    public final String getSectionTitle() {
        return this.sectionTitle;
    }

    @Override
    public final boolean isSelectable() {
        return this.selectable;
    }

    @Override
    public final int getCount() {
        return this.count;
    }

    @Override
    public final String getLabel() {
        // A null sectionLabel falls back to the base label field, so that field acts as a second
        // source.
        return this.sectionLabel == null ? super.getLabel() : this.sectionLabel;
    }
}
