package flipboard.objs;

import java.util.List;

/**
 * A section entry in the drawer configuration.
 */
public class ConfigSection extends ContentDrawerListItemSection {
    public Author author;
    public ConfigBrick brick;
    public String feedUrl;
    public boolean sectionHidden;
    public boolean promoted;
    public String sectionId;
    public List<ConfigSection> subsections;
    public String sectionTitle;
    public String imageUrl;
    public String sectionType;
    public String remoteId;
    public String partnerId;
    public String iconUrl;
    public String feedType;
    public boolean hidden3;
    public String title4;
    public boolean featured;
    public String feedId;
    public String serviceId;
    public String socialId;
    public String description;

    /**
     * Maps the magazine fields onto this section. The title comes from magazineKey, sectionData
     * from magazineTitle, feedId (the magazine target, as parsed from "magazineTarget") from
     * magazineId, and the subtitle is copied into both sectionLabel and subtitle.
     */
    public final void applyMagazine(Magazine magazine) {
        this.sectionData = magazine.magazineTitle;
        this.title = magazine.magazineKey;
        this.sectionLabel = magazine.magazineSubtitle;
        this.subtitle = magazine.magazineSubtitle;
        this.feedId = magazine.magazineId;
    }

    /**
     * Copies the display fields and keeps a reference to the item's brick and author objects.
     */
    public final void applyListItem(SectionListItem sectionListItem) {
        this.sectionData = sectionListItem.sectionData;
        this.title = sectionListItem.title;
        this.sectionLabel = sectionListItem.sectionLabel;
        this.subtitle = sectionListItem.subtitle;
        this.brick = sectionListItem.brick;
        this.author = sectionListItem.author;
    }

    @Override
    public final int getItemType() {
        // Drawer item type code for a section.
        return 4;
    }
}
