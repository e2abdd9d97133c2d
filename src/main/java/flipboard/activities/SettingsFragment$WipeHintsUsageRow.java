/*
 * When selected, clears every key in the usage manager's local prefs, logs each removed key at
 * debug level, then shows a toast with the count. The key set is taken from getAll before the
 * editor changes anything, and all removals are applied together in one batch.
 */
package flipboard.activities;

import android.content.SharedPreferences;

import flipboard.io.UsageManager;
import flipboard.util.AndroidUtil;
import flipboard.util.Format;

import java.util.Set;

/**
 * Debug settings row that removes every cached usage event from local preferences.
 */
class SettingsFragment$WipeHintsUsageRow extends SettingsFragment$RowItem {
    final SettingsFragment fragment;
    SettingsFragment$WipeHintsUsageRow(final SettingsFragment fragment, final String title) {
        super(fragment, title);
        this.fragment = fragment;
    }
    
    @Override
    public final void onSelected() {
        final UsageManager instance = UsageManager.instance;
        // Keys are read before any removal, so the count covers everything that was cached.
        final Set<String> keySet = instance.localPrefs.getAll().keySet();
        final SharedPreferences.Editor edit = instance.localPrefs.edit();
        // Each key is only queued on the editor here; nothing leaves the prefs until the editor is
        // applied below.
        for (final String s : keySet) {
            edit.remove(s);
            UsageManager.log.debug("removed cached key: %s", s);
        }
        // Writes the removals asynchronously, so the toast can appear before they reach disk.
        AndroidUtil.applyPreferences(edit);
        // The toast reports the number of keys removed; for example, 12 keys give "Removed 12
        // cached events".
        final int size = keySet.size();
        ((FlipboardActivity)this.fragment.getActivity()).getToast().showWithIcon(2130838096, Format.format("Removed %d cached events", size));
    }
}
