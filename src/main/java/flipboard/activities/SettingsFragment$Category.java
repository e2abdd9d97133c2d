/*
 * Groups settings rows under one heading; the row list always starts with a header row built from
 * the title.
 */
package flipboard.activities;

import java.util.ArrayList;

class SettingsFragment$Category {
   final SettingsFragment settingsFragment;
   ArrayList<SettingsFragment$RowItem> rows;

   public SettingsFragment$Category(SettingsFragment fragment, String title) {
      this.settingsFragment = fragment;
      this.rows = new ArrayList();
      this.rows.add(new SettingsFragment$RowItem(fragment, title, (byte)0));
   }
}
