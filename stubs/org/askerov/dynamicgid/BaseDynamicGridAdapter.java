// Stand-in for the DynamicGrid library (org.askerov.dynamicgid, a drag-and-drop GridView), which no
// registry serves, under the obfuscated names the app calls. Written for this project: not the
// library's code.
package org.askerov.dynamicgid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter over its own copy of a list of items, which DynamicGridView reorders as an item is
 * dragged. e is the context it was made with.
 */
public abstract class BaseDynamicGridAdapter extends BaseAdapter {
    protected final Context e;
    private final List<Object> items = new ArrayList<Object>();

    protected BaseDynamicGridAdapter(Context context, List<?> items) {
        this.e = context;
        this.items.addAll(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the position, so an item's id changes whenever it is moved, unlike the library's
        // adapter, which gives each item a stable id that is kept across reorders.
        return position;
    }

    /** Replaces the items with those of the list. */
    public void a(List<?> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    /** Adds an item at the end. */
    public void b(Object item) {
        items.add(item);
        notifyDataSetChanged();
    }

    /** Adds an item at the front. */
    public void c(Object item) {
        items.add(0, item);
        notifyDataSetChanged();
    }

    /** Moves the item at position from to position to; the items between shift by one. */
    public void a(int from, int to) {
        items.add(to, items.remove(from));
        notifyDataSetChanged();
    }

    /** Whether the item at position may be dragged, and others moved onto its place. */
    public boolean c(int position) {
        return true;
    }
}
