/*
 * Folder entry in the content drawer whose children are its sections, built lazily on first
 * request.
 */
package flipboard.objs;

import java.util.ArrayList;
import java.util.List;

public class ConfigFolder extends ContentDrawerListItemBase {
    public boolean folderHidden;
    public String icon;
    public String key;
    public List<ConfigSection> sections;
    public int sortOrder;
    public String folderTitle;
    public String url;
    public String title5;
    public String id;
    public boolean showInline;

    @Override
    public final List<ContentDrawerListItem> getChildren() {
        // Builds children once from sections and caches the list, so later changes to sections are
        // not seen until setChildren(null) clears it. A null sections gives an empty list.
        if (this.children == null) {
            this.children = new ArrayList();
            if (this.sections != null) {
                this.children.addAll(this.sections);
            }
        }
        return this.children;
    }

    @Override
    public final void setChildren(List<ContentDrawerListItem> list) {
        this.children = list;
    }

    @Override
    public final int getItemType() {
        // Drawer item type code 3, alongside 4, 5 and 6 in the other config classes.
        return 3;
    }
}
