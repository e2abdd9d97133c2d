/*
 * Groups configured services for the content drawer, exposing them as cached children or as a
 * fresh item list.
 */
package flipboard.objs;

import java.util.ArrayList;
import java.util.List;

public class ConfigServices extends ContentDrawerListItemBase {
    public int count;
    public List<ConfigService> readLaterServices;
    public List<ConfigService> services;
    public String description;
    public String icon;
    public boolean isFavicon;

    @Override
    public final List<ContentDrawerListItem> getChildren() {
        // Caches children on the first call. When services is null, the cached list stays empty
        // even if services is set later, until children is reset.
        if (this.children != null) {
            return this.children;
        }
        this.children = new ArrayList();
        if (this.services == null) {
            return this.children;
        }
        this.children = new ArrayList();
        for (ContentDrawerListItem contentDrawerListItem : this.services) {
            this.children.add(contentDrawerListItem);
        }
        return this.children;
    }

    @Override
    public final int getItemType() {
        return 6;
    }


    /**
     * The services as drawer items.
     */
    public final List<ContentDrawerListItem> getItems() {
        // Builds a new list on every call, so callers may change it without touching the cached
        // children.
        List<ContentDrawerListItem> items = new ArrayList<ContentDrawerListItem>();
        if (services != null) {
            items.addAll(services);
        }
        return items;
    }
}
