/*
 * Holds the rows of one density category in display order, and seeds the list with a header row
 * built from the title.
 */
package flipboard.activities;

import java.util.ArrayList;

/**
 * A group of density rows; its header row is always first.
 */
class SettingsDensityActivity$Category {
    final SettingsDensityActivity activity;
    /**
     * The list is not final, so callers may replace it; rows added later come after the header.
     */
    ArrayList<SettingsDensityActivity$RowItem> items;

    SettingsDensityActivity$Category(SettingsDensityActivity activity, String title) {
        this.activity = activity;
        this.items = new ArrayList<SettingsDensityActivity$RowItem>();
        this.items.add(new SettingsDensityActivity$RowItem(activity, title, (byte) 0));
    }
}
