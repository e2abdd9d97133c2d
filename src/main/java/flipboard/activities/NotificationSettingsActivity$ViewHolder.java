/*
 * Caches a notification row's label and checkbox so recycled rows skip view lookups.
 */
package flipboard.activities;

import android.widget.CheckBox;

import flipboard.gui.FLLabelTextView;

class NotificationSettingsActivity$ViewHolder {
    FLLabelTextView label;
    CheckBox checkBox;
    final NotificationSettingsActivity activity;

    NotificationSettingsActivity$ViewHolder(NotificationSettingsActivity activity) {
        this.activity = activity;
    }
}
