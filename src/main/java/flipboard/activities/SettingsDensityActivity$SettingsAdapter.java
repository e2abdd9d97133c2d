/*
 * Presents the activity's categories as one flat list by joining each category's items in order.
 * Position lookups walk the categories and subtract their sizes, and the view type keeps header
 * rows apart from regular rows so a recycled view always matches its layout. Regular rows bind a
 * title, an optional subtitle, a checkbox tied to the shared preferences and an optional image.
 */
package flipboard.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLImageView$Align;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.FLTextIntf;
import flipboard.util.AndroidUtil;

import java.util.Iterator;

class SettingsDensityActivity$SettingsAdapter extends BaseAdapter {
    final SettingsDensityActivity activity;

    private SettingsDensityActivity$SettingsAdapter(SettingsDensityActivity settingsDensityActivity) {
        this.activity = settingsDensityActivity;
    }

    /**
     * The byte parameter only distinguishes this constructor, which the activity uses; its value
     * is ignored.
     */
    SettingsDensityActivity$SettingsAdapter(SettingsDensityActivity settingsDensityActivity, byte dummy) {
        this(settingsDensityActivity);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    /**
     * Sums the item counts of all categories, so sizes 3 and 2 give 5; categories is read on each
     * call, so the count follows a list rebuilt by buildCategories.
     */
    @Override
    public int getCount() {
        int i = 0;
        Iterator<SettingsDensityActivity$Category> it = activity.categories.iterator();
        while (true) {
            int i2 = i;
            if (!it.hasNext()) {
                return i2;
            }
            i = it.next().items.size() + i2;
        }
    }

    @Override
    public Object getItem(int i) {
        return getItemAt(i);
    }

    /**
     * Walks the categories in order, subtracting each size until the remaining index falls inside
     * one. For example, with sizes 3 and 2, position 4 skips the first category (4-3=1) and
     * returns item 1 of the second. A position at or beyond getCount returns null.
     */
    public final SettingsDensityActivity$RowItem getItemAt(int i) {
        int ix = i;
        boolean loop = true;
        SettingsDensityActivity$RowItem rowItem = null;
        for (int j = 0; j < activity.categories.size() && loop; j++) {
            SettingsDensityActivity$Category category = activity.categories.get(j);
            if (category.items.size() > ix) {
                loop = false;
                rowItem = category.items.get(ix);
            } else {
                ix -= category.items.size();
            }
        }
        return rowItem;
    }

    @Override
    public int getItemViewType(int i) {
        // Headers use type 0 and all other rows type 1, matching the two types reported below, so
        // a recycled view is only ever of the same kind.
        return getItemAt(i).isHeader ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public long getItemId(int i) {
        // Ids are just positions, so they change whenever the categories are rebuilt.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View view2;
        SettingsDensityActivity$RowItem rowItem = getItemAt(i);
        if (rowItem.isHeader) {
            view2 = view;
            // A recycled view is reused as it is; the view type ensures it was inflated from the
            // header layout.
            if (view2 == null) {
                view2 = activity.getLayoutInflater().inflate(R.layout.row_item_settings_header, null);
            }
            FLLabelTextView fLLabelTextView = (FLLabelTextView) view2.findViewById(R.id.row_item_settings_header_title);
            if (fLLabelTextView != null) {
                fLLabelTextView.setText(rowItem.title.toUpperCase());
            }
        } else {
            view2 = view;
            if (view2 == null) {
                view2 = activity.getLayoutInflater().inflate(R.layout.row_item_settings, null);
            }
            FLTextIntf labelText = (FLTextIntf) view2.findViewById(R.id.row_item_settings_label);
            // If the label view is missing, binding is skipped entirely, so the layout must
            // contain it.
            if (labelText != null) {
                labelText.setText(rowItem.title);
                FLTextIntf subtitleText = (FLTextIntf) view2.findViewById(R.id.row_item_settings_subtitle);
                if (subtitleText != null) {
                    String str = rowItem.getSubtitle();
                    if (str != null) {
                        subtitleText.setText(str);
                        subtitleText.setVisibility(View.VISIBLE);
                    } else {
                        subtitleText.setVisibility(View.GONE);
                    }
                }
                CheckBox checkBox = (CheckBox) view2.findViewById(R.id.row_item_settings_checkbox);
                if (rowItem.showCheckbox) {
                    checkBox.setVisibility(View.VISIBLE);
                    // Shows the stored preference, or the row's default when nothing is stored
                    // under the key.
                    checkBox.setChecked(this.activity.prefs.getBoolean(rowItem.prefKey, rowItem.defaultChecked));
                    // A new listener is set on every bind, so a recycled checkbox writes to the
                    // current row's key and not to an earlier row's.
                    checkBox.setOnClickListener(new SettingsDensityActivity$SettingsAdapter$1(this, rowItem, checkBox));
                } else {
                    // Clearing the listener stops a recycled, hidden checkbox from writing to a
                    // previous row's key.
                    checkBox.setOnClickListener(null);
                    checkBox.setVisibility(View.INVISIBLE);
                }
                // show icon, if appropriate
                FLImageView imageView = (FLImageView) view2.findViewById(R.id.row_item_settings_image_view);
                if (rowItem.imageUrl != null) {
                    imageView.setAlign(FLImageView$Align.FIT);
                    imageView.setImage(rowItem.imageUrl);
                    AndroidUtil.setVisibilityIfChanged(imageView, View.VISIBLE);
                } else {
                    AndroidUtil.setVisibilityIfChanged(imageView, View.GONE);
                }
            }
        }
        return view2;
    }
}
