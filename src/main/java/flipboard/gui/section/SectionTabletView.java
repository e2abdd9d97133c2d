/*
 * A flipping view of section pages in tablet mode that, whenever a flip finishes or flipping goes
 * idle, gathers the items shown on nearby pages and asks FlipboardManager to fetch their
 * commentary. collectItemsInRange walks the flippable views between two indices and
 * collectTabletItems searches each view tree for item views. Paging is turned off, and a root
 * style change refreshes either this view's fragment or the hosting activity's fragment.
 */
package flipboard.gui.section;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import flipboard.activities.SectionTabletActivity;
import flipboard.gui.flipping.FlipTransitionViews;
import flipboard.gui.flipping.FlippingContainer;
import flipboard.gui.item.TabletItem;
import flipboard.objs.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.FlipboardManager$RootScreenStyle;

import java.util.ArrayList;
import java.util.List;

public class SectionTabletView extends FlipTransitionViews {
    SectionFragment sectionFragment;

    public SectionTabletView(Context context, SectionFragment fragment) {
        super(context);
        sectionFragment = fragment;
        tabletMode = true;
    }

    /**
     * Depth-first search that appends item views holding an item; a TabletItem is not searched
     * further even when it is a ViewGroup.
     */
    public static void collectTabletItems(View child, List<TabletItem> items) {
        if (child instanceof TabletItem) {
            TabletItem ti = (TabletItem) child;
            if (ti.getItem() != null) {
                items.add(ti);
            }
        } else if (child instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) child;
            int n = parent.getChildCount();
            for (int i = 0; i < n; ++i) {
                collectTabletItems(parent.getChildAt(i), items);
            }
        }
    }

    final List<TabletItem> collectItemsInRange(int start, int end, List<TabletItem> items) {
        List<FlippingContainer> views = getFlippableViews();
        // Both bounds are inclusive and clamped to the list, so reversed or out-of-range bounds
        // add nothing.
        for (int i = Math.max(start, 0), j = Math.min(end, views.size() - 1); i <= j; ++i) {
            collectTabletItems(views.get(i), items);
        }
        return items;
    }

    public final void enableZoomedOut() {
        List<TabletItem> list = new ArrayList<TabletItem>();
        // Covers the current page and the two after it, then the one before it, which is added
        // last.
        collectItemsInRange(currentIndex, currentIndex + 2, list);
        collectItemsInRange(currentIndex - 1, currentIndex - 1, list);
        // No commentary request is made when none of these pages holds an item.
        if (list.size() != 0) {
            List<FeedItem> items = new ArrayList<FeedItem>(3);
            for (TabletItem ti : list) {
                items.add(ti.getItem().getPrimaryItem().getSourceItem());
            }
            FlipboardManager fm = FlipboardManager.instance;
            fm.fetchCommentary(items);
        }
    }

    @Override
    public final void onFlipFinished() {
        super.onFlipFinished();
        enableZoomedOut();
    }

    @Override
    protected final void onFlipsIdle() {
        super.onFlipsIdle();
        enableZoomedOut();
    }

    @Override
    protected final boolean isPagingEnabled() {
        return false;
    }

    @Override
    protected final void onRootStyleChanged() {
        super.onRootStyleChanged();
        // In TAB style this view's own fragment is refreshed; otherwise the context must be a
        // SectionTabletActivity or the cast fails.
        if (FlipboardManager.instance.getRootScreenStyle() == FlipboardManager$RootScreenStyle.TAB) {
            sectionFragment.refreshSection();
        } else {
            ((SectionTabletActivity) getContext()).sectionFragment.refreshSection();
        }
    }
}
