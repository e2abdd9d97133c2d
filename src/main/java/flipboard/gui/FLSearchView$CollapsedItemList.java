/*
 * One collapsible group of remote search results that share an author key. It tracks which of the
 * group's items are in the adapter and which are folded away behind this row, whose title is
 * formatted from the search_result_plus_more string with the hidden count. Clicking the row calls
 * expand, which splices the hidden items into the adapter in the row's place.
 */
package flipboard.gui;

import flipboard.app.R;
import flipboard.objs.ContentDrawerListItem;
import flipboard.objs.ContentDrawerListItemBase;
import flipboard.util.Format;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FLSearchView$CollapsedItemList extends ContentDrawerListItemBase implements Comparable {
    @Override
    public final int getItemType() {
        return 9;
    }

    /**
     * Orders groups by secondaryScore, highest first, and then by key ascending. For example, a
     * group with 0.9 sorts before one with 0.5, and equal scores fall back to comparing keys.
     */
    @Override
    public int compareTo(Object o) {
        FLSearchView$CollapsedItemList other = (FLSearchView$CollapsedItemList) o;
        if (secondaryScore > other.secondaryScore) {
            return -1;
        }
        if (secondaryScore < other.secondaryScore) {
            return 1;
        }
        return key.compareTo(other.key);
    }

    @Override
    public final String getDisplayTitle() {
        return Format.format(owner.getContext().getString(R.string.search_result_plus_more), Integer.valueOf(hiddenItems.size()));
    }

    /**
     * relevance becomes secondaryScore and score becomes primaryScore, matching the getters the
     * owner's comparator reads. A new group starts collapsed with empty lists.
     */
    public FLSearchView$CollapsedItemList(FLSearchView owner, String key, float relevance, float score) {
        super();
        this.hiddenItems = new ArrayList();
        this.visibleItems = new ArrayList();

        this.owner = owner;

        this.key = key;
        this.secondaryScore = relevance;
        this.primaryScore = score;
        this.collapsed = true;
    }

    /**
     * Runs at most once because it clears collapsed. It removes this row from visibleItems and the
     * adapter, sorts the hidden items with the owner's comparator, and inserts them one after
     * another starting at the row's old index. For example, a row at index 6 with two hidden items
     * leaves those items at 6 and 7. visibleItems is then re-sorted.
     */
    public final void expand() {
        if (collapsed) {
            collapsed = false;
            this.visibleItems.remove(this);

            int pos = owner.itemAdapter.removeItem(this);
            Collections.sort(hiddenItems, owner);

            for (ContentDrawerListItem item : hiddenItems) {
                this.visibleItems.add(item);
                owner.itemAdapter.insertItemAt(pos, item);
                pos++;
            }

            hiddenItems.clear();
            Collections.sort(this.visibleItems, owner);
        }
    }

    /**
     * Items moved out of the adapter by addSearchResult; they are restored only by expand.
     */
    List<ContentDrawerListItem> hiddenItems;
    final FLSearchView owner;

    String key;

    float primaryScore;

    float secondaryScore;

    /**
     * The group's entries currently in the adapter, including this row itself while it is
     * collapsed.
     */
    List<ContentDrawerListItem> visibleItems;

    boolean collapsed;
}
