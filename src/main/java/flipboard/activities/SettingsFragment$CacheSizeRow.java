/*
 * Row for cache settings. Its summary is read from preferences on every call, and tapping it opens
 * CacheConfigActivity.
 */
package flipboard.activities;

import android.content.Intent;

/**
 * Settings row for the cache; the summary joins the storage location label and the size.
 */
class SettingsFragment$CacheSizeRow extends SettingsFragment$RowItem {
    final SettingsFragment fragment;
    SettingsFragment$CacheSizeRow(final SettingsFragment fragment, final String title) {
        super(fragment, title);
        this.fragment = fragment;
    }
    
    @Override
    final String getSummary() {
        // For example, cache_location "external" with no cache_size stored gives the first label
        // followed by ", 128MB".
        final String string = this.fragment.settingsPrefs.getString("cache_location", "external");
        // Any location other than "external" gets the second label; the size defaults to "128MB"
        // when never set.
        return (string.equals("external") ? this.fragment.getResources().getString(2131493524) : this.fragment.getResources().getString(2131493526)) + ", " + this.fragment.settingsPrefs.getString("cache_size", "128MB");
    }
    
    @Override
    public final void onSelected() {
        this.fragment.startActivity(new Intent(this.fragment.getActivity(), CacheConfigActivity.class));
    }
}
