/*
 * Row that shows how often the home screen widget updates and opens WidgetConfigActivity when
 * tapped. The summary reads the interval from the widget manager singleton on every call, so it
 * follows changes made on that screen.
 */
package flipboard.activities;

import android.content.Intent;

import flipboard.widget.FlipboardWidgetManager;

/**
 * Settings row for the widget; the summary groups the update interval in milliseconds.
 */
class SettingsFragment$AppThemeRow extends SettingsFragment$RowItem {
    final SettingsFragment fragment;
    SettingsFragment$AppThemeRow(final SettingsFragment fragment, final String title) {
        super(fragment, title);
        this.fragment = fragment;
    }
    
    @Override
    final String getSummary() {
        // For example, 3600000 ms (one hour) is above zero but not above 36000000, so it takes the
        // second label.
        final long updateInterval = FlipboardWidgetManager.getInstance().getUpdateInterval();
        // Above 36000000 ms, which is ten hours, uses the first label; any positive interval the
        // second; zero or less the third.
        return (updateInterval > 36000000L) ? this.fragment.getResources().getString(2131493694) : ((updateInterval > 0L) ? this.fragment.getResources().getString(2131493695) : this.fragment.getResources().getString(2131493696));
    }
    
    @Override
    public final void onSelected() {
        this.fragment.startActivity(new Intent(this.fragment.getActivity(), WidgetConfigActivity.class));
    }
}
