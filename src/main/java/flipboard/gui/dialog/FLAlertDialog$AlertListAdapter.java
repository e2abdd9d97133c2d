/*
 * Feeds a fixed array of text items into a list, one row per array entry, inflating the given row
 * layout and filling its text view and optional checkable view. The row at selectedIndex shows as
 * checked. The alert builder passes -1 for plain lists, so no row matches, and for single-choice
 * lists it updates the field on each tap.
 */
package flipboard.gui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;

import flipboard.app.R;
import flipboard.gui.FLTextIntf;

class FLAlertDialog$AlertListAdapter extends BaseAdapter {
    final LayoutInflater inflater;
    /**
     * Position of the checked row. getView compares against it, so a new value shows only after
     * notifyDataSetChanged.
     */
    int selectedIndex;
    final int layoutResource;
    final CharSequence[] items;

    FLAlertDialog$AlertListAdapter(Context context, int layoutResource, CharSequence[] items,
            int selectedIndex) {
        this.layoutResource = layoutResource;
        this.items = items;
        this.selectedIndex = selectedIndex;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Reuses a recycled row when the list offers one; every row comes from layoutResource, so
        // the id lookups below find the same views.
        if (view == null) {
            view = inflater.inflate(layoutResource, parent, false);
        }

        FLTextIntf text = (FLTextIntf)view.findViewById(R.id.text);
        // Either view may be absent from the row layout, so each is filled only when it is found.
        if (text != null) {
            text.setText(items[position]);
        }

        Checkable checkable = (Checkable)view.findViewById(R.id.check);
        if (checkable != null) {
            checkable.setChecked(position == selectedIndex);
        }

        return view;
    }
}
