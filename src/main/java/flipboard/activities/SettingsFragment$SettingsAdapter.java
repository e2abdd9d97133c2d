/*
 * Flattens the fragment's categories into one list for a ListView, each category contributing its
 * rows in order. A position is turned into a row by walking the categories in getRowItem, and
 * getCount, getItem, getItemViewType and getView all go through that mapping. Rows come in two
 * view types chosen by the row's visible flag: a title-only line, or a full row with optional
 * summary, toggle and accessory image. Toggle rows read their state from the fragment's
 * settingsPrefs and get a click listener bound to the row and its checkbox.
 */
package flipboard.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import flipboard.gui.FLImageView;
import flipboard.gui.FLImageView$Align;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.FLTextIntf;
import flipboard.util.AndroidUtil;

import java.util.Iterator;

class SettingsFragment$SettingsAdapter extends BaseAdapter {
    final SettingsFragment fragment;

    private SettingsFragment$SettingsAdapter(SettingsFragment fragment) {
        this.fragment = fragment;
    }
    /* synthetic */ SettingsFragment$SettingsAdapter(SettingsFragment fragment, byte ignored) {
        // Takes an unused byte and delegates, so the adapter can be built with the extra argument.
        this(fragment);
    }
    public Object getItem(int position) {
        return getRowItem(position);
    }
    public int getCount() {
        // The count is the sum of all categories' row counts, so categories with no rows add
        // nothing and leave no gap in positions.
        Iterator iterator = this.fragment.categories.iterator();
        int count = 0;
        while(iterator.hasNext()) {
            SettingsFragment$Category c = (SettingsFragment$Category)iterator.next();
            count += c.rows.size();
        }
        return count;
    }
    
    /**
     * Returns null when index is at or past the total row count.
     */
    public final SettingsFragment$RowItem getRowItem(int index) {
        SettingsFragment$RowItem item = null;
        boolean found = false;
        // Subtracts each category's size until the index falls inside one. Example: categories of
        // 3 and 2 rows, index 4: the first has 3 rows, not more than 4, so index becomes 1. The
        // second has 2 rows, more than 1, so its row 1 is returned. Index 5 ends the loop with
        // null.
        for(int i = 0; i < this.fragment.categories.size() && !found; ++i) {
            SettingsFragment$Category c = (SettingsFragment$Category)this.fragment.categories.get(i);
            if (c.rows.size() > index) {
                found = true;
                    item = c.rows.get(index);
                } else {
                index -= c.rows.size();
            }
        }
        return item;
    }
    public int getItemViewType(int position) {
        // The type must match the layout getView inflates for that row, so the list only hands
        // back a recycled view of the same kind.
        return getRowItem(position).visible ? 0 : 1;
    }
    public int getViewTypeCount() {
        return 2;
    }
    public long getItemId(int position) {
        return position;
    }
    public View getView(int position, View convertView, ViewGroup pa) {
        SettingsFragment$RowItem item = getRowItem(position);
        String subtitle;
        if(item.visible) {
            if(convertView == null) {
                // A view is only inflated when none is recycled. A reused view keeps old text and
                // visibility, so every field below is set on each call.
                convertView = this.fragment.getActivity().getLayoutInflater().inflate(2130903110, null);
            }
            FLLabelTextView textView = (FLLabelTextView)convertView.findViewById(2131099713);
            if(textView != null) {
                // Rows of this type show only the title, upper-cased.
                textView.setText(item.title.toUpperCase());
            }
        }else {
            if(convertView == null) {
                convertView = this.fragment.getActivity().getLayoutInflater().inflate(2130903263, null);
            }
            FLTextIntf titleView = (FLTextIntf)convertView.findViewById(2131100308);
            if (titleView != null) {
                titleView.setText(item.title);
                FLTextIntf summaryView = (FLTextIntf)convertView.findViewById(2131100309);
                if (summaryView != null) {
                    subtitle = item.getSummary();
                    // A null summary collapses the summary view with GONE, so the row shrinks to
                    // the title.
                    if (subtitle != null) {
                        summaryView.setText(subtitle);
                        summaryView.setVisibility(View.VISIBLE);
                    } else {
                        summaryView.setVisibility(View.GONE);
                    }
                }
                CheckBox toggleCheckBox = (CheckBox)convertView.findViewById(2131100310);
                if (item.hasToggle) {
                    toggleCheckBox.setVisibility(View.VISIBLE);
                    // The checkbox reflects the stored preference under the row's key, falling
                    // back to the row's own default when nothing is stored.
                    toggleCheckBox.setChecked(this.fragment.settingsPrefs.getBoolean(item.preferenceKey, item.toggleDefault));
                    toggleCheckBox.setOnClickListener(new SettingsFragment$SettingsAdapter$1(this, item, toggleCheckBox));
                } else {
                    // Recycled views may still hold a listener from another toggle row, so it is
                    // cleared. INVISIBLE keeps the checkbox's space, so titles stay aligned.
                    toggleCheckBox.setOnClickListener(null);
                    toggleCheckBox.setVisibility(View.INVISIBLE);
                }
                FLImageView accessoryImageView = (FLImageView)convertView.findViewById(2131100307);
                // The accessory image appears only for rows with an action, which is also what it
                // displays.
                if (item.action != null) {
                    accessoryImageView.setAlign(FLImageView$Align.FIT);
                    accessoryImageView.setImage(item.action);
                    AndroidUtil.setVisibilityIfChanged(accessoryImageView, View.VISIBLE);
                } else {
                    AndroidUtil.setVisibilityIfChanged(accessoryImageView, View.GONE);
                }
            }
        }
        return convertView;
    }
    public boolean areAllItemsEnabled() {
        return true;
    }
}
